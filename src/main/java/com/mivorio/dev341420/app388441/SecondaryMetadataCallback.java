package com.mivorio.dev341420.app388441;

final class SecondaryMetadataCallback implements MetadataCallback
{

	final Audio47377 activity;
	final AudioItem item;

	SecondaryMetadataCallback(Audio47377 audio, AudioItem audioitem)
	{
		activity = audio;
		item = audioitem;
	}

	@Override
	public final void onMetadataLoaded(StreamInfo streammetadata)
	{
		activity.removeDialog(3);
		activity.trackInfoItem = null;
		// Null and the shared empty metadata both fall back to the plain title with empty details.
		if (streammetadata != null && streammetadata != StreamInfo.empty())
		{
			// A non-empty description goes below the title after a blank line. For example, title
			// "Radio" and description "Jazz" give "Radio", an empty line, then "Jazz".
			String s = System.getProperty("line.separator");
			if (streammetadata.getSongTitle().length() > 0)
			{
				activity.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(streammetadata.getSongTitle()).toString();
			} else
			{
				activity.trackInfoTitle = item.getTitle();
			}
			String s1;
			// Any non-zero status counts as online.
			if (streammetadata.getStatus() != 0)
			{
				s1 = activity.getString(R.string.metadata_status_online);
			} else
			{
				s1 = activity.getString(R.string.metadata_status_offline);
			}
			// Five lines: status, current and unique listeners, peak, max, bitrate. They are
			// joined by the line separator, with no trailing one.
			activity.trackInfoShoutcast = (new StringBuilder()).append(s1).append(s).append(activity.getString(R.string.metadata_current_listeners, new Object[] {
Integer.valueOf(streammetadata.getCurrentListeners()), Integer.valueOf(streammetadata.getUniqueListeners())
})).append(s).append(activity.getString(R.string.metadata_peak_listeners, new Object[] {
Integer.valueOf(streammetadata.getPeakListeners())
})).append(s).append(activity.getString(R.string.metadata_max_listeners, new Object[] {
Integer.valueOf(streammetadata.getMaxListeners())
})).append(s).append(activity.getString(R.string.metadata_bitrate, new Object[] {
Integer.valueOf(streammetadata.getBitrate())
})).toString();
		} else
		{
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.trackInfoTask = null;
		activity.showDialog(2);
	}
}

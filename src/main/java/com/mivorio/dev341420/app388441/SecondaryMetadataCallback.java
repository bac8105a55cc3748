/*
 * Takes stream metadata for an item, removes the loading dialog, and builds the title plus a
 * multi-line stream status block from the result. It then blanks the artist, album and year fields
 * and shows the track info dialog. A null or empty result falls back to the item's title with no
 * status block.
 */
package com.mivorio.dev341420.app388441;

final class SecondaryMetadataCallback implements MetadataCallback
{

	final Audio47377 activity;
	final AudioItem item;

	SecondaryMetadataCallback(Audio47377 audio, AudioItem item)
	{
		activity = audio;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(StreamInfo streamInfo)
	{
		activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
		activity.trackInfoItem = null;
		// The comparison with StreamInfo.empty() is by reference, so only that exact instance
		// counts as empty.
		if (streamInfo != null && streamInfo != StreamInfo.empty())
		{
			// A non-empty song title goes below the title after a blank line. For example, title
			// "Radio" and song title "Jazz" give "Radio", an empty line, then "Jazz".
			String lineSeparator = System.getProperty("line.separator");
			if (streamInfo.getSongTitle().length() > 0)
			{
				activity.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + streamInfo.getSongTitle();
			} else
			{
				activity.trackInfoTitle = item.getTitle();
			}
			String statusText;
			// Any nonzero status reads as online; only 0 reads as offline.
			if (streamInfo.getStatus() != 0)
			{
				statusText = activity.getString(R.string.metadata_status_online);
			} else
			{
				statusText = activity.getString(R.string.metadata_status_offline);
			}
			// Five lines joined by the system line separator: status, current and unique
			// listeners, peak, max, then bitrate, each from its own format string.
			activity.trackInfoShoutcast = statusText + lineSeparator +
					activity.getString(R.string.metadata_current_listeners, streamInfo.getCurrentListeners(), streamInfo.getUniqueListeners()) + lineSeparator +
					activity.getString(R.string.metadata_peak_listeners, streamInfo.getPeakListeners()) + lineSeparator +
					activity.getString(R.string.metadata_max_listeners, streamInfo.getMaxListeners()) + lineSeparator +
					activity.getString(R.string.metadata_bitrate, streamInfo.getBitrate());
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
		// Clearing trackInfoTask marks the load done, so a later cancel of the loading dialog
		// finds nothing to stop.
		activity.trackInfoTask = null;
		activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
	}
}

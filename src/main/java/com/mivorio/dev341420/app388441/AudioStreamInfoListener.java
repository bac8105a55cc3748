package com.mivorio.dev341420.app388441;

final class AudioStreamInfoListener
    implements MetadataCallback
{

	final Audio47377 activity;
    final AudioItem item;

    AudioStreamInfoListener(Audio47377 audio, AudioItem audioitem)
    {
    	activity=audio;
    	item = audioitem;
    }

    @Override
    public void onMetadataLoaded(StreamInfo streammetadata)
    {
        activity.removeDialog(3);
        activity.trackInfoItem = null;
        if(streammetadata == null || streammetadata == StreamInfo.empty())
        {
        	activity.trackInfoTitle = item.getTitle();
        	activity.trackInfoShoutcast = "";
        } else
        {
            String s = System.getProperty("line.separator");
            // The song title goes below the item title after one blank line: title, separator,
            // separator, song.
            if(streammetadata.getSongTitle().length() > 0)
            	activity.trackInfoTitle = item.getTitle() + s + s + streammetadata.getSongTitle();
            else
            	activity.trackInfoTitle = item.getTitle();
            // Stats are five lines: status, current and unique listeners, peak, max, and bitrate.
            // They are joined by the platform line separator, with none after the last.
            StringBuilder stringbuilder = new StringBuilder();
            String s1;
            // Any non-zero status counts as online.
            if(streammetadata.getStatus() != 0)
                s1 = activity.getString(R.string.metadata_status_online);
            else
                s1 = activity.getString(R.string.metadata_status_offline);
            stringbuilder.append(s1);
            stringbuilder.append(s);
            Object aobj[] = new Object[2];
            aobj[0] = Integer.valueOf(streammetadata.getCurrentListeners());
            aobj[1] = Integer.valueOf(streammetadata.getUniqueListeners());
            stringbuilder.append(activity.getString(R.string.metadata_current_listeners, aobj));
            stringbuilder.append(s);
            Object aobj1[] = new Object[1];
            aobj1[0] = Integer.valueOf(streammetadata.getPeakListeners());
            stringbuilder.append(activity.getString(R.string.metadata_peak_listeners, aobj1));
            stringbuilder.append(s);
            Object aobj2[] = new Object[1];
            aobj2[0] = Integer.valueOf(streammetadata.getMaxListeners());
            stringbuilder.append(activity.getString(R.string.metadata_max_listeners, aobj2));
            stringbuilder.append(s);
            Object aobj3[] = new Object[1];
            aobj3[0] = Integer.valueOf(streammetadata.getBitrate());
            stringbuilder.append(activity.getString(R.string.metadata_bitrate, aobj3));
            activity.trackInfoShoutcast = stringbuilder.toString();
        }
        // Artist, album and genre are always blank for streams.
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

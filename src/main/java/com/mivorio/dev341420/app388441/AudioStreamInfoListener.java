/*
 * Turns stream metadata into the activity's track info fields and opens the track info dialog
 * after removing the loading dialog. The title gains the current song title, and the shoutcast
 * text lists status, listener counts and bitrate; artist, album and the year field are always
 * blank here.
 */
package com.mivorio.dev341420.app388441;

final class AudioStreamInfoListener
    implements MetadataCallback
{

	final Audio47377 activity;
    final AudioItem item;

    AudioStreamInfoListener(Audio47377 audio, AudioItem item)
    {
    	activity=audio;
    	this.item = item;
    }

    @Override
    public void onMetadataLoaded(StreamInfo streamInfo)
    {
        activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        activity.trackInfoItem = null;
        // StreamInfo.empty() is compared with ==, so only that same instance counts as empty;
        // either empty case keeps the plain item title and a blank shoutcast text.
        if(streamInfo == null || streamInfo == StreamInfo.empty())
        {
        	activity.trackInfoTitle = item.getTitle();
        	activity.trackInfoShoutcast = "";
        } else
        {
            String lineSeparator = System.getProperty("line.separator");
            // With item title Radio and song title Song, the result is Radio, a blank line, then
            // Song, using the platform line separator.
            if(streamInfo.getSongTitle().length() > 0)
            	activity.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + streamInfo.getSongTitle();
            else
            	activity.trackInfoTitle = item.getTitle();
            StringBuilder builder = new StringBuilder();
            String statusText;
            // Any non-zero status reads as online, and 0 reads as offline.
            if(streamInfo.getStatus() != 0)
                statusText = activity.getString(R.string.metadata_status_online);
            else
                statusText = activity.getString(R.string.metadata_status_offline);
            // The text has five lines in order: status, current with unique listeners, peak
            // listeners, max listeners and bitrate, joined by the line separator with no trailing
            // one.
            builder.append(statusText);
            builder.append(lineSeparator);
            builder.append(activity.getString(R.string.metadata_current_listeners, streamInfo.getCurrentListeners(), streamInfo.getUniqueListeners()));
            builder.append(lineSeparator);
            builder.append(activity.getString(R.string.metadata_peak_listeners, streamInfo.getPeakListeners()));
            builder.append(lineSeparator);
            builder.append(activity.getString(R.string.metadata_max_listeners, streamInfo.getMaxListeners()));
            builder.append(lineSeparator);
            builder.append(activity.getString(R.string.metadata_bitrate, streamInfo.getBitrate()));
            activity.trackInfoShoutcast = builder.toString();
        }
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
        // Every field is set before showDialog so the dialog is built from the new values, and
        // scrolling starts at the top.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.trackInfoTask = null;
        activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
    }
}

/*
 * Turns stream metadata for one track into the fields of the track-info dialog on Audio47377 and
 * shows that dialog. The loading dialog is removed and the pending item and task are cleared, so a
 * new request can start. With no metadata the track's own title is used; otherwise the song title
 * is added and a multi-line status block is built from the listener counts and bitrate. Artist,
 * album and year are set blank in every case.
 */
package com.mivorio.dev341420.app388441;

final class LiveMetadataCallback
    implements MetadataCallback
{

    final Audio47377 activity;
    final AudioItem track;

    LiveMetadataCallback(Audio47377 activity, AudioItem track)
    {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public final void onMetadataLoaded(StreamInfo streamInfo)
    {
        activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        activity.trackInfoItem = null;
        // Both null and the shared empty instance count as no metadata, so the title falls back to
        // the track's and the status block stays empty.
        if (streamInfo == null || streamInfo == StreamInfo.empty())
        {
            activity.trackInfoTitle = track.getTitle();
            activity.trackInfoShoutcast = "";
        } else
        {
            String lineSeparator = System.getProperty("line.separator");
            // An empty song title leaves the track title alone; a track title "Station" with song
            // "Song" gives "Station", two separators, then "Song".
            if (streamInfo.getSongTitle().length() > 0)
                activity.trackInfoTitle = track.getTitle() + lineSeparator + lineSeparator + streamInfo.getSongTitle();
            else
                activity.trackInfoTitle = track.getTitle();
            // A status of 0 reads as offline and any other value as online; each line after it
            // formats one statistic from a string resource.
            activity.trackInfoShoutcast = (streamInfo.getStatus() != 0 ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline)) + lineSeparator +
                    activity.getString(R.string.metadata_current_listeners, streamInfo.getCurrentListeners(), streamInfo.getUniqueListeners()) + lineSeparator +
                    activity.getString(R.string.metadata_peak_listeners, streamInfo.getPeakListeners()) + lineSeparator +
                    activity.getString(R.string.metadata_max_listeners, streamInfo.getMaxListeners()) + lineSeparator +
                    activity.getString(R.string.metadata_bitrate, streamInfo.getBitrate());
        }
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = track.getDescription();
        // ScrollToOffsetRunnable2 restores this offset, so a value of 0 opens the dialog at the
        // top.
        activity.trackInfoScrollY = 0;
        // Set before showDialog, so the flag is already true when the dialog appears.
        activity.showingTrackInfo = true;
        activity.trackInfoTask = null;
        activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
    }
}

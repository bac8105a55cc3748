/*
 * Fills the track-info dialog fields on Audio47377 from loaded tag metadata for one track and
 * shows the dialog. It removes the loading dialog and clears the pending item and task first. The
 * title and description come from the track, and artist, album and year come from the metadata.
 */
package com.mivorio.dev341420.app388441;

final class TrackInfoCallback
    implements TrackInfoCallback3
{

    final Audio47377 activity;
    final AudioItem track;

    TrackInfoCallback(Audio47377 activity, AudioItem track)
    {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo metadata)
    {
        activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        activity.trackInfoItem = null;
        activity.trackInfoTitle = track.getTitle();
        // Null metadata leaves artist, album and year blank; the title and description come from
        // the track.
        if (metadata == null)
        {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        } else
        {
            activity.trackInfoArtist = metadata.getArtist();
            activity.trackInfoAlbum = metadata.getAlbum();
            activity.trackInfoYear = metadata.getYear();
        }
        // This path never has stream status text, so the field is blanked.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = track.getDescription();
        // Resets the saved scroll so the dialog opens at the top.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.trackInfoTask = null;
        activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
    }
}

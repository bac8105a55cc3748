/*
 * Shows the track-info dialog from the track alone: it removes the loading dialog, clears the
 * pending item and task, takes title and description from the track, blanks artist, album, year
 * and stream status, resets the scroll and shows the dialog.
 */
package com.mivorio.dev341420.app388441;

final class ShowInfoDialogRunnable
    implements Runnable
{

    final Audio47377 activity;
    final AudioItem track;

    ShowInfoDialogRunnable(Audio47377 audio, AudioItem item)
    {
        activity = audio;
        track = item;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        activity.trackInfoItem = null;
        activity.trackInfoTask = null;
        activity.trackInfoTitle = track.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = track.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
    }
}

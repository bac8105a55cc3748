/*
 * Shows the track-info dialog for an item without fetched metadata. It removes the loading dialog,
 * clears the pending task and item, takes title and description from the item, blanks the other
 * fields, and resets scrolling to the top.
 */
package com.mivorio.dev341420.app388441;

final class ShowTrackInfoTask implements Runnable {
    final Audio47377 activity;
    final AudioItem item;

    ShowTrackInfoTask(Audio47377 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        activity.trackInfoItem = null;
        activity.trackInfoTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
    }
}

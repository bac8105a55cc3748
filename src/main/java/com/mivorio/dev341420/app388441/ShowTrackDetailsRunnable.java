/*
 * Shows track info without loaded metadata. It removes the loading dialog, clears the pending item
 * and task first, then sets the fields that showDialog reads.
 */
package com.mivorio.dev341420.app388441;

/**
 * Shows dialog 2 with only title and description set, leaving artist, album, genre and details blank.
 */
final class ShowTrackDetailsRunnable implements Runnable {
    final Audio47377 audio;
    final AudioItem item;

    ShowTrackDetailsRunnable(Audio47377 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        audio.trackInfoItem = null;
        audio.trackInfoTask = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        // Resets to the top, so a later restore of trackInfoScrollY scrolls a new item to 0.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(Audio47377.DIALOG_TRACK_INFO);
    }
}

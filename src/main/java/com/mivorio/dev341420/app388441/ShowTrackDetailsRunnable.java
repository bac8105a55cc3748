package com.mivorio.dev341420.app388441;

/**
 * Shows dialog 2 with only title and location set, leaving artist, album, genre and details blank.
 */
final class ShowTrackDetailsRunnable implements Runnable {
    final Audio47040 audio;
    final AudioItem item;

    ShowTrackDetailsRunnable(Audio47040 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.resetTrackDetails();
        audio.updateTrackInfoView();
        audio.trackTitle = item.getTitle();
        audio.artist = "";
        audio.album = "";
        audio.genre = "";
        audio.details = "";
        audio.location = item.getLocation();
        audio.populateTrackInfo();
        audio.dialogShowing = true;
        audio.showDialog(2);
    }
}

/*
 * Opens the track info dialog from the item alone: it closes the loading dialog and drops the
 * pending task and item. Only title and description are filled, other fields are blank, and the
 * scroll resets to the top.
 */
package com.mivorio.dev341420.app388441;

final class AltShowTrackInfoTask implements Runnable {
    final Audio47377 player;
    final AudioItem item;

    AltShowTrackInfoTask(Audio47377 player, AudioItem item) {
        super();
        this.player = player;
        this.item = item;
    }

    @Override
    public void run() {
        player.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        player.trackInfoItem = null;
        player.trackInfoTask = null;
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.showDialog(Audio47377.DIALOG_TRACK_INFO);
    }
}

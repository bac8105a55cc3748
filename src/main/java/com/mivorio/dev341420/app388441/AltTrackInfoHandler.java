/*
 * Receives loaded track info for one playlist item and replaces the loading dialog with the track
 * info dialog. It first fills the player's trackInfo fields that the dialog reads. Artist, album
 * and year come from the info; title and description come from the item.
 */
package com.mivorio.dev341420.app388441;

final class AltTrackInfoHandler implements TrackInfoCallback3 {
    final Audio47377 player;
    final AudioItem item;

    AltTrackInfoHandler(Audio47377 player, AudioItem item) {
        super();
        this.player = player;
        this.item = item;
    }

    @Override
    public void onMetadataLoaded(final TrackInfo info) {
        player.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        player.trackInfoItem = null;
        player.trackInfoTitle = item.getTitle();

        if (info != null) {
            player.trackInfoArtist = info.getArtist();
            player.trackInfoAlbum = info.getAlbum();
            player.trackInfoYear = info.getYear();
        } else {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }

        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();

        player.trackInfoScrollY = 0;

        player.showingTrackInfo = true;
        player.trackInfoTask = null;
        player.showDialog(Audio47377.DIALOG_TRACK_INFO);
    }
}

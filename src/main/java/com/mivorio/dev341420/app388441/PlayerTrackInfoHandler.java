package com.mivorio.dev341420.app388441;

/**
 * Copies a TrackInfo result into the player's track-info fields and opens dialog 2 with them.
 */
final class PlayerTrackInfoHandler implements TrackInfoCallback3 {
    final Audio48415 player;
    final AudioItem item;

    PlayerTrackInfoHandler(Audio48415 player, AudioItem item) {
        super();
        this.player = player;
        this.item = item;
    }

    @Override
    public void onTrackInfoReceived(final TrackInfo info) {
        player.removeDialog(3);
        player.resetTrackInfo();
        player.trackInfoTitle = item.getTitle();

        // A null result still opens the dialog, with empty artist, album and year instead of
        // nulls.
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
        player.trackInfoDetail = item.getDescription();

        player.layoutTrackInfo();

        player.showingTrackInfo = true;
        player.refreshPlaybackControls();
        player.showDialog(2);
    }
}

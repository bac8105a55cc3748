package com.mivorio.dev341420.app388441;

/**
 * Fills the track details from loaded metadata, then shows dialog 2 after dialog 3 has been
 * removed.
 */
final class MetadataLoadedCallbackAlt implements TrackInfoCallback3 {
    final Audio47133 audio;
    final AudioItem item;

    MetadataLoadedCallbackAlt(Audio47133 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo info) {
        audio.removeDialog(3);
        audio.resetTrackDetails();
        audio.trackTitle = item.getTitle();
        // A null info still shows the dialog, with artist, album and genre blank.
        if (info != null) {
            audio.artist = info.getArtist();
            audio.album = info.getAlbum();
            audio.genre = info.getGenre();
        } else {
            audio.artist = "";
            audio.album = "";
            audio.genre = "";
        }
        audio.details = "";
        audio.location = item.getLocation();
        audio.populateTrackInfo();
        audio.dialogShowing = true;
        audio.updateTrackInfoView();
        audio.showDialog(2);
    }
}

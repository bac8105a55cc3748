/*
 * Receives loaded track metadata and shows the track-info dialog. It removes the loading dialog,
 * fills Audio47377's trackInfo fields from the item and the TrackInfo, resets the scroll to the
 * top and clears the pending task, all before showDialog.
 */
package com.mivorio.dev341420.app388441;

final class MetadataLoadedCallback2 implements TrackInfoCallback3 {
    final Audio47377 audio;
    final AudioItem item;

    MetadataLoadedCallback2(Audio47377 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo info) {
        audio.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        audio.trackInfoItem = null;
        audio.trackInfoTitle = item.getTitle();
        // A null info leaves artist, album and year as empty strings rather than null.
        if (info != null) {
            audio.trackInfoArtist = info.getArtist();
            audio.trackInfoAlbum = info.getAlbum();
            audio.trackInfoYear = info.getGenre();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.trackInfoTask = null;
        audio.showDialog(Audio47377.DIALOG_TRACK_INFO);
    }
}

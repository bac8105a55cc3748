/*
 * Handles stream metadata for an item and shows the track-info dialog. It removes the loading
 * dialog, builds the title and details text, blanks artist, album and year, and resets the scroll
 * and pending task before showDialog.
 */
package com.mivorio.dev341420.app388441;

/**
 * Shows dialog 2 for a stream, building the title and a multi-line details text from
 * StreamInfo.
 */
final class RadioMetadataListener implements MetadataCallback {
    final Audio47377 audio;
    final AudioItem item;

    RadioMetadataListener(Audio47377 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(StreamInfo metadata) {
        audio.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        audio.trackInfoItem = null;
        // A null result, or the very object StreamInfo.empty() returns, yields just the item title
        // and empty details.
        if (metadata == null || metadata == StreamInfo.empty()) {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        } else {
            // The same platform separator joins the title and the status, listeners, peak, max and
            // bitrate lines.
            String lineSeparator = System.getProperty("line.separator");
            // A non-empty song title goes after two separators, e.g. "Title\n\nSong" when the
            // separator is "\n".
            if (metadata.getSongTitle().length() > 0)
                audio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            else
                audio.trackInfoTitle = item.getTitle();
            // A non-zero status selects the online string and zero the offline one; the
            // current-listeners string takes two arguments, current and unique, and the others
            // take one each.
            audio.trackInfoShoutcast = (metadata.getStatus() != 0 ? audio.getString(R.string.metadata_status_online)
                    : audio.getString(R.string.metadata_status_offline)) + lineSeparator + audio.getString(R.string.metadata_current_listeners,
                    metadata.getCurrentListeners(), metadata.getUniqueListeners()) + lineSeparator +
                    audio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + lineSeparator +
                    audio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + lineSeparator +
                    audio.getString(R.string.metadata_bitrate, metadata.getBitrate());
        }
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        // The description always comes from the item, whatever the metadata holds.
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.trackInfoTask = null;
        audio.showDialog(Audio47377.DIALOG_TRACK_INFO);
    }
}

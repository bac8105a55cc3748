package com.mivorio.dev341420.app388441;

/**
 * Shows dialog 2 for a stream, building the title and a multi-line details text from
 * StreamMetadata.
 */
final class RadioMetadataListener implements MetadataCallback {
    final Audio47133 audio;
    final AudioItem item;

    RadioMetadataListener(Audio47133 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onRadioMetadataLoaded(StreamMetadata metadata) {
        audio.removeDialog(3);
        audio.resetTrackDetails();
        // Null or the empty metadata instance gives only the item title and blank details.
        if (metadata == null || metadata == StreamMetadata.empty()) {
            audio.trackTitle = item.getTitle();
            audio.details = "";
        } else {
            String lineSeparator = System.getProperty("line.separator");
            // A non-empty station name goes after two separators, e.g. "Title\n\nName" when the
            // separator is "\n".
            if (metadata.getName().length() > 0)
                audio.trackTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getName();
            else
                audio.trackTitle = item.getTitle();
            // A non-zero status reads as online; the lines are status, current and total
            // listeners, peak, max and bitrate.
            audio.details = (metadata.getStatus() != 0 ? audio.getString(R.string.metadata_status_online)
                    : audio.getString(R.string.metadata_status_offline)) + lineSeparator + audio.getString(R.string.metadata_current_listeners,
                    metadata.getCurrentListeners(), metadata.getTotalListeners()) + lineSeparator +
                    audio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + lineSeparator +
                    audio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + lineSeparator +
                    audio.getString(R.string.metadata_bitrate, metadata.getBitrate());
        }
        audio.artist = "";
        audio.album = "";
        audio.genre = "";
        audio.location = item.getLocation();
        audio.populateTrackInfo();
        audio.dialogShowing = true;
        audio.updateTrackInfoView();
        audio.showDialog(2);
    }
}

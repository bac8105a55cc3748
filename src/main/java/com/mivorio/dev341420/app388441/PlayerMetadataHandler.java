/*
 * Fills the player's track info fields from stream metadata for one item, then swaps the loading
 * dialog for the track info dialog. Artist, album and year are always blanked; only the title and
 * the station text use the stream data.
 */
package com.mivorio.dev341420.app388441;

final class PlayerMetadataHandler implements MetadataCallback {
    final Audio47377 player;
    final AudioItem item;

    PlayerMetadataHandler(Audio47377 player, AudioItem item) {
        super();
        this.player = player;
        this.item = item;
    }

    @Override
    public void onMetadataLoaded(final StreamInfo metadata) {
        player.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        player.trackInfoItem = null;

        // Null, or the very instance StreamInfo.empty() returns, shows just the item title and
        // no station text.
        if (metadata == null || metadata == StreamInfo.empty()) {
            player.trackInfoTitle = item.getTitle();
            player.trackInfoShoutcast = "";
        } else {
            // On Android this property is "\n"; it joins the title lines and the station lines.
            final String newLine = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                // A non-empty song title goes below the title after a blank line, e.g. "Title",
                // empty line, "Song".
                player.trackInfoTitle = item.getTitle() + newLine + newLine + metadata.getSongTitle();
            } else {
                player.trackInfoTitle = item.getTitle();
            }
            String statusText;
            // Any nonzero status counts as online.
            if (metadata.getStatus() != 0) {
                statusText = player.getString(R.string.metadata_status_online);
            } else {
                statusText = player.getString(R.string.metadata_status_offline);
            }
            // The station text has five lines: online status, current with unique listeners, peak,
            // maximum, then bitrate. Each line is formatted from a string resource.
            player.trackInfoShoutcast = statusText + newLine +
                    player.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()) + newLine +
                    player.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + newLine +
					player.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + newLine +
                    player.getString(R.string.metadata_bitrate, metadata.getBitrate());
        }
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoDescription = item.getDescription();

        // Reset so the dialog opens scrolled to the top.
        player.trackInfoScrollY = 0;

        player.showingTrackInfo = true;
        // Cleared along with the item so a later cancel of the loading dialog finds no task to
        // cancel.
        player.trackInfoTask = null;
        player.showDialog(Audio47377.DIALOG_TRACK_INFO);
    }
}

/*
 * Fills the track-info fields for a stream once its metadata arrives, then replaces the loading
 * dialog with the track-info dialog.
 */
package com.mivorio.dev341420.app388441;

final class StreamMetadataListener2 implements MetadataCallback {
	final Audio47377 activity;
    final AudioItem item;
	StreamMetadataListener2(Audio47377 activity, AudioItem item) {
		this.activity = activity;
        this.item = item;
	}

	@Override
	public void onMetadataLoaded(StreamInfo metadata) {
		activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
		activity.trackInfoItem = null;
		// A null result and the instance from StreamInfo.empty(), compared by identity, both count
		// as no metadata, leaving only the item title and no stream text.
		if (metadata != null && metadata != StreamInfo.empty()) {
			String separator = System.getProperty("line.separator");
			// A known song title goes two line breaks below the item title, so a station name is
			// followed by a blank line and then the song.
			if (metadata.getSongTitle().length() > 0) {
				activity.trackInfoTitle = item.getTitle() + separator + separator + metadata.getSongTitle();
			} else {
				activity.trackInfoTitle = item.getTitle();
			}
			String statusText = activity.getString(R.string.metadata_status_online);
			// A status of 0 reads as offline, and any other value as online.
			if (metadata.getStatus() == 0) statusText = activity.getString(R.string.metadata_status_offline);

			// Five lines: status, current with unique listeners, peak, maximum and bitrate, each
			// from a format string resource.
			activity.trackInfoShoutcast =
					statusText + separator +
					activity.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()) + separator +
					activity.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + separator +
					activity.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + separator +
					activity.getString(R.string.metadata_bitrate, metadata.getBitrate());
		} else {
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		// These are blanked in both branches, so values from an earlier track never show.
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.trackInfoTask = null;
		activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
	}
}

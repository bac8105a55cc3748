package com.mivorio.dev341420.app388441;

/**
 * Fills the track info fields from looked-up tags and opens dialog 2, after removing dialog 3 and
 * clearing the pending info task.
 */
final class ShowTrackInfoListener implements TrackInfoCallback3 {
	final Audio47377 activity;
    final AudioItem item;
	ShowTrackInfoListener(Audio47377 activity, AudioItem item) {
		this.activity = activity;
        this.item = item;
	}

	@Override
	public void onMetadataLoaded(TrackInfo trackInfo) {
		activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
		activity.trackInfoItem = null;

		activity.trackInfoTitle = item.getTitle();
		// Null info blanks artist, album and year so values from an earlier track are not shown;
		// title and description always come from the item.
		if (trackInfo != null) {
			activity.trackInfoArtist = trackInfo.getArtist();
			activity.trackInfoAlbum = trackInfo.getAlbum();
			activity.trackInfoYear = trackInfo.getYear();
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.trackInfoTask = null;
		activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
	}
}

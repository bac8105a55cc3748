/*
 * Fills the track-info fields from a loaded TrackInfo and opens the dialog, after removing the
 * loading dialog and clearing the pending item. The title and description always come from the
 * item.
 */
package com.mivorio.dev341420.app388441;

final class TrackInfoLoadedCallback implements TrackInfoCallback3 {
	final Audio47377 activity;
	final AudioItem item;
	
	TrackInfoLoadedCallback(Audio47377 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onMetadataLoaded(TrackInfo info) {
		activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
		activity.trackInfoItem = null;
		activity.trackInfoTitle = item.getTitle();
		
		// A null result blanks artist, album and year, so values from an earlier dialog are not
		// shown.
		if(info != null)
		{
			activity.trackInfoArtist = info.getArtist();
			activity.trackInfoAlbum = info.getAlbum();
			activity.trackInfoYear = info.getGenre();
		}
		else
		{
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		
		// The stream status text is always cleared on this path.
		activity.trackInfoShoutcast = "";
		
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
        activity.trackInfoTask = null;
        activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
		
	}
}

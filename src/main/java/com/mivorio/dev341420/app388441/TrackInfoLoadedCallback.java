package com.mivorio.dev341420.app388441;

/**
 * Shows the info dialog from track tags. A null info clears artist, album and genre.
 */
final class TrackInfoLoadedCallback implements TrackInfoCallback3 {
	final Audio47021 activity;
	final AudioItem item;
	
	TrackInfoLoadedCallback(Audio47021 track, AudioItem ai) {
		activity = track;
		item = ai;
	}

	@Override
	public void onTrackInfoLoaded(TrackInfo info) {
		activity.removeDialog(3);
		activity.clearTrackInfoTask();
		activity.infoTitle = item.getTitle();
		
		if(info != null)
		{
			activity.infoArtist = info.getArtist();
			activity.infoAlbum = info.getAlbum();
			activity.infoGenre = info.getGenre();
		}
		else
		{
			activity.infoArtist = "";
			activity.infoAlbum = "";
			activity.infoGenre = "";
		}
		
		// Track info carries no stream status, so the status line is always empty.
		activity.infoStatus = "";
		
		activity.infoDescription = item.getDescription();
		activity.resetScrollOffset();
		activity.infoDialogShowing = true;
        activity.restoreOrientation();
        activity.showDialog(2);
		
	}
}

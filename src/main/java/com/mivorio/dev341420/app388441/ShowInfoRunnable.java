package com.mivorio.dev341420.app388441;

/**
 * Shows the info dialog with only title and description, with no lookup result.
 */
final class ShowInfoRunnable implements Runnable {
	final Audio47021 activity;
	final AudioItem item;
	
	ShowInfoRunnable(Audio47021 track, AudioItem ai) {
		activity = track;
		item = ai;
	}

	public void run() {
		activity.removeDialog(3);
		activity.clearTrackInfoTask();
		
		activity.restoreOrientation();
		
		activity.infoTitle = item.getTitle();
		
		activity.infoArtist = "";
		activity.infoAlbum = "";
		activity.infoGenre = "";
		
		activity.infoStatus = "";
		
		activity.infoDescription = item.getDescription();
		activity.resetScrollOffset();
		activity.infoDialogShowing = true;
        
        activity.showDialog(2);					
	}
}

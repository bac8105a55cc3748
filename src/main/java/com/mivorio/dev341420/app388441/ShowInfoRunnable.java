/*
 * Opens the track-info dialog using only the item's own title and description. It removes the
 * loading dialog, clears the pending item and task, blanks artist, album, year and the stream
 * text, resets the scroll to 0 and sets showingTrackInfo before showDialog.
 */
package com.mivorio.dev341420.app388441;

final class ShowInfoRunnable implements Runnable {
	final Audio47377 activity;
	final AudioItem item;
	
	ShowInfoRunnable(Audio47377 audio, AudioItem track) {
		activity = audio;
		item = track;
	}

	public void run() {
		activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
		activity.trackInfoItem = null;
		
		activity.trackInfoTask = null;
		
		activity.trackInfoTitle = item.getTitle();
		
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		
		activity.trackInfoShoutcast = "";
		
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
        
        activity.showDialog(Audio47377.DIALOG_TRACK_INFO);					
	}
}

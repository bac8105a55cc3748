/*
 * Shows the track info dialog without fetched metadata. It removes the loading dialog, clears the
 * pending task and item, and fills the title and description from the item. Artist, album, year
 * and stream fields are blanked.
 */
package com.mivorio.dev341420.app388441;

final class PrimaryTrackInfoRunnable implements Runnable
{

	final Audio47377 activity;
	final AudioItem item;

	PrimaryTrackInfoRunnable(Audio47377 audio, AudioItem track)
	{
		activity = audio;
		item = track;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
		activity.trackInfoItem = null;
		activity.trackInfoTask = null;
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		// Resetting the scroll offset makes the dialog open at the top.
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
	}
}

/*
 * Takes loaded track metadata, removes the loading dialog and copies the item's title and
 * description into the activity's track info fields. It also copies the metadata's artist, album
 * and genre, then shows the track info dialog. A null result leaves those three fields empty, and
 * the stream block is always blanked.
 */
package com.mivorio.dev341420.app388441;

final class PrimaryTrackInfoCallback implements TrackInfoCallback3
{

	final Audio47377 activity;
	final AudioItem item;

	PrimaryTrackInfoCallback(Audio47377 audio, AudioItem item)
	{
		activity = audio;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(TrackInfo trackInfo)
	{
		activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
		activity.trackInfoItem = null;
		activity.trackInfoTitle = item.getTitle();
		if (trackInfo != null)
		{
			activity.trackInfoArtist = trackInfo.getArtist();
			activity.trackInfoAlbum = trackInfo.getAlbum();
			activity.trackInfoYear = trackInfo.getGenre();
		} else
		{
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		// The scroll offset is reset to 0 so the dialog opens at the top; trackInfoTask is cleared
		// to mark the load done.
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.trackInfoTask = null;
		activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
	}
}

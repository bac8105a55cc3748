package com.mivorio.dev341420.app388441;

final class PrimaryTrackInfoCallback implements TrackInfoCallback3
{

	final Audio46800 activity;
	final AudioItem item;

	PrimaryTrackInfoCallback(Audio46800 audio, AudioItem audioitem)
	{
		activity = audio;
		item = audioitem;
	}

	@Override
	public final void onTrackInfoReceived(TrackInfo trackinfo)
	{
		// Dialog 3 is removed before dialog 2 is shown. Every text field is reassigned, so nothing
		// from an earlier item carries over.
		activity.removeDialog(3);
		Audio46800.resetDialogState(activity);
		activity.title = item.getTitle();
		// A null track info leaves artist, album and genre empty rather than null.
		if (trackinfo != null)
		{
			activity.artist = trackinfo.getArtist();
			activity.album = trackinfo.getAlbum();
			activity.genre = trackinfo.getGenre();
		} else
		{
			activity.artist = "";
			activity.album = "";
			activity.genre = "";
		}
		activity.details = "";
		activity.subtitle = item.getSubtitle();
		Audio46800.prepareDialogText(activity);
		activity.dialogOpen = true;
		Audio46800.updateDialogState(activity);
		activity.showDialog(2);
	}
}

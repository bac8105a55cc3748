package com.mivorio.dev341420.app388441;

final class SecondaryTrackInfoCallback implements TrackInfoCallback3
{

	final Audio46995 activity;
	final AudioItem item;

	SecondaryTrackInfoCallback(Audio46995 audio, AudioItem audioitem)
	{
		activity = audio;
		item = audioitem;
	}

	@Override
	public final void onTrackInfoReceived(TrackInfo trackinfo)
	{
		activity.removeDialog(3);
		Audio46995.resetDialogState(activity);
		activity.title = item.getTitle();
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
		Audio46995.prepareDialogText(activity);
		activity.dialogOpen = true;
		Audio46995.updateDialogState(activity);
		activity.showDialog(2);
	}
}

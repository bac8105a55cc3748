package com.mivorio.dev341420.app388441;

final class SecondaryTrackInfoRunnable implements Runnable
{

	final Audio46995 activity;
	final AudioItem item;

	SecondaryTrackInfoRunnable(Audio46995 audio, AudioItem audioitem)
	{
		activity = audio;
		item = audioitem;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Audio46995.resetDialogState(activity);
		Audio46995.updateDialogState(activity);
		activity.title = item.getTitle();
		activity.artist = "";
		activity.album = "";
		activity.genre = "";
		activity.details = "";
		activity.subtitle = item.getSubtitle();
		Audio46995.prepareDialogText(activity);
		activity.dialogOpen = true;
		activity.showDialog(2);
	}
}

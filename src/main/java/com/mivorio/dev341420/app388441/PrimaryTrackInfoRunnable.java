package com.mivorio.dev341420.app388441;

final class PrimaryTrackInfoRunnable implements Runnable
{

	final Audio46800 activity;
	final AudioItem item;

	PrimaryTrackInfoRunnable(Audio46800 audio, AudioItem audioitem)
	{
		activity = audio;
		item = audioitem;
	}

	@Override
	public final void run()
	{
		// Used when no track info is available. Only title and subtitle come from the item, and
		// every other text field is cleared.
		activity.removeDialog(3);
		Audio46800.resetDialogState(activity);
		Audio46800.updateDialogState(activity);
		activity.title = item.getTitle();
		activity.artist = "";
		activity.album = "";
		activity.genre = "";
		activity.details = "";
		activity.subtitle = item.getSubtitle();
		Audio46800.prepareDialogText(activity);
		activity.dialogOpen = true;
		activity.showDialog(2);
	}
}

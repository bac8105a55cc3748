package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class PrimaryCancelTaskListener implements DialogInterface.OnCancelListener
{

	final Audio46800 activity;

	PrimaryCancelTaskListener(Audio46800 audio)
	{
		activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface)
	{
		// Only acts while a cache status task exists. cancel(true) may interrupt it, and then
		// dialog 3 is removed.
		if (activity.cacheStatusTask != null)
		{
			activity.cacheStatusTask.cancel(true);
			Audio46800.updateDialogState(activity);
			Audio46800.resetDialogState(activity);
			activity.removeDialog(3);
		}
	}
}

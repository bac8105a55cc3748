package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class PrimaryCancelTaskListener implements DialogInterface.OnCancelListener
{

	final Audio47377 activity;

	PrimaryCancelTaskListener(Audio47377 audio)
	{
		activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// Only acts while a track info task exists. cancel(true) may interrupt it, and then
		// dialog 3 is removed.
		if (activity.trackInfoTask != null)
		{
			activity.trackInfoTask.cancel(true);
			activity.trackInfoTask = null;
			activity.trackInfoItem = null;
			activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
		}
	}
}

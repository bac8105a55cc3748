package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class SecondaryCancelListener implements DialogInterface.OnCancelListener
{

	final Audio46995 activity;

	SecondaryCancelListener(Audio46995 audio)
	{
		activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface)
	{
		// Cancelling the dialog must clear dialogOpen to keep it in step.
		activity.dialogOpen = false;
	}
}

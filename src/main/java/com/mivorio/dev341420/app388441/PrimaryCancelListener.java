package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class PrimaryCancelListener implements DialogInterface.OnCancelListener
{

	final Audio47377 activity;

	PrimaryCancelListener(Audio47377 audio)
	{
		activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// Cancelling the dialog must clear showingTrackInfo to keep it in step.
		activity.showingTrackInfo = false;
	}
}

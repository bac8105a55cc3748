package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class PrimaryClickListener implements DialogInterface.OnClickListener
{

	final Audio47377 activity;

	PrimaryClickListener(Audio47377 audio)
	{
		activity = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Every button index closes the dialog, so showingTrackInfo is always cleared.
		activity.showingTrackInfo = false;
	}
}

package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class SecondaryClickListener implements DialogInterface.OnClickListener
{

	final Audio47377 activity;

	SecondaryClickListener(Audio47377 audio)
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

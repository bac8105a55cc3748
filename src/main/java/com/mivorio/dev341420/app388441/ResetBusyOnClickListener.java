package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when a dialog button is pressed.
 */
final class ResetBusyOnClickListener implements DialogInterface.OnClickListener {
	final Audio47377 activity;
	
	ResetBusyOnClickListener(Audio47377 activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}
}

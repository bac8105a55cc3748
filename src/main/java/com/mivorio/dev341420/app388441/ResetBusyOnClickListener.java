package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

/**
 * Clears infoDialogShowing when a dialog button is pressed.
 */
final class ResetBusyOnClickListener implements DialogInterface.OnClickListener {
	final Audio47377 activity;
	
	ResetBusyOnClickListener(Audio47377 track) {
		activity = track;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}
}

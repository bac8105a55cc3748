package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when the info dialog is cancelled.
 */
final class ResetBusyOnCancelListener implements DialogInterface.OnCancelListener {
	final Audio47377 activity;
	
	ResetBusyOnCancelListener(Audio47377 activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}

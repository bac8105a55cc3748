/*
 * When the dialog is cancelled, this stops any pending track-info task with interruption allowed,
 * clears that task and its item, and removes the loading dialog.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
	final Audio47377 activity;
	CancelTaskListener(Audio47377 activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.trackInfoTask != null) {
			activity.trackInfoTask.cancel(true);
			activity.trackInfoTask = null;
			activity.trackInfoItem = null;
			activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
		}
	}
}

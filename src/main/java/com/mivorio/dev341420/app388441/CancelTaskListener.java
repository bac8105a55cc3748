package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
	final Audio48313 activity;
	CancelTaskListener(Audio48313 activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Does nothing when no lookup is pending; otherwise cancels it with interruption and
		// removes dialog 3.
		if (activity.infoTask != null) {
			activity.infoTask.cancel(true);
			activity.resetTrackInfoScroll();
			activity.clearInfoTask();
			activity.removeDialog(3);
		}
	}
}

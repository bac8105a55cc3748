/*
 * Clears the activity's showingTrackInfo flag when the dialog it listens to is cancelled, for
 * example with the back key.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class DialogCancelListener3 implements DialogInterface.OnCancelListener {
	final Audio47377 activity;
	DialogCancelListener3(Audio47377 activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}

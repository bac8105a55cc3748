package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

/**
 * Back or outside-touch cancel of the info dialog clears showingTrackInfo.
 */
final class DialogCancelListener3 implements DialogInterface.OnCancelListener {
	final Audio48313 activity;
	DialogCancelListener3(Audio48313 activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}

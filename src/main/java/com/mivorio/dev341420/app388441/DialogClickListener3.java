/*
 * Clears the activity's showingTrackInfo flag on a click of any dialog button, and the button id
 * is ignored.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class DialogClickListener3 implements DialogInterface.OnClickListener {
	final Audio47377 activity;
	DialogClickListener3(Audio47377 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.showingTrackInfo = false;
	}
}

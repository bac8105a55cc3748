/*
 * Ends a failed track-info load by removing the loading dialog and showing a long toast saying the
 * track info could not be fetched.
 */
package com.mivorio.dev341420.app388441;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable {
	final Audio47377 activity;
	TrackInfoErrorTask(Audio47377 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}

/*
 * Cancelling the loading dialog stops the running track-info task with cancel(true), forgets the
 * task and item, and removes the loading dialog; with no task, nothing happens.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
	
	Audio47377 activity;
	
	CancelLoadListener(Audio47377 context) {
		activity = context;
	}

	public void onCancel(DialogInterface dialog) {
        if(activity.trackInfoTask != null)
		{
			activity.trackInfoTask.cancel(true);
			activity.trackInfoTask = null;
        	activity.trackInfoItem = null;
        	activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
		}				
	}

}

/*
 * When the loading dialog is cancelled and a track-info task exists, it interrupts that task,
 * clears the task and item fields, and removes the dialog.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class CancelLoadListenerV2 implements DialogInterface.OnCancelListener {
	
	Audio47377 activity;
	
	CancelLoadListenerV2(Audio47377 context) {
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

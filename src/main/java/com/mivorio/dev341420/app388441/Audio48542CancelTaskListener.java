/*
 * Stops a pending track info lookup when its loading dialog is cancelled: the running task is
 * cancelled with interruption, the task and item references are cleared, and the loading dialog is
 * removed.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class Audio48542CancelTaskListener
    implements DialogInterface.OnCancelListener
{

	final Audio47377 activity;

    Audio48542CancelTaskListener(Audio47377 audio)
    {
    	activity=audio;
    }

    public void onCancel(DialogInterface dialog)
    {
        // Once a result listener has set trackInfoTask to null, a late cancel does nothing.
        if(activity.trackInfoTask != null)
        {
            activity.trackInfoTask.cancel(true);
            activity.trackInfoTask = null;
            activity.trackInfoItem = null;
            activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        }
    }
}

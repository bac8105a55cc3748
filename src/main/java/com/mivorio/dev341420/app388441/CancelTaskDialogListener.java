/*
 * When the dialog is cancelled and a track-info task is pending, cancels it with interruption,
 * clears the task and the pending item, and removes the loading dialog.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class CancelTaskDialogListener
    implements DialogInterface.OnCancelListener
{

    final Audio47377 activity;

    CancelTaskDialogListener(Audio47377 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (activity.trackInfoTask != null)
        {
            activity.trackInfoTask.cancel(true);
            activity.trackInfoTask = null;
            activity.trackInfoItem = null;
            activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        }
    }
}

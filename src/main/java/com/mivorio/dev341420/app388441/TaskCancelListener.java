package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

/**
 * Cancels trackInfoTask with interruption allowed and resets the track details; does nothing when
 * no task exists.
 */
final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final Audio47377 activity;

    TaskCancelListener(Audio47377 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            activity.trackInfoTask = null;
            activity.trackInfoItem = null;
            activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        }
    }
}

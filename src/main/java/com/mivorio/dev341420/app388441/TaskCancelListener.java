package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

/**
 * Cancels cacheSyncTask with interruption allowed and resets the track details; does nothing when
 * no task exists.
 */
final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final Audio47040 activity;

    TaskCancelListener(Audio47040 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.cacheSyncTask != null) {
            activity.cacheSyncTask.cancel(true);
            activity.updateTrackInfoView();
            activity.resetTrackDetails();
            activity.removeDialog(3);
        }
    }
}

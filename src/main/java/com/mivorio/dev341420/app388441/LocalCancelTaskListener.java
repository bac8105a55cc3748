/*
 * When the progress dialog is cancelled, interrupts the running background task, clears the
 * activity's task and pending-item state, and removes the dialog.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class LocalCancelTaskListener implements DialogInterface.OnCancelListener {
   final Audio47347 activity;

   LocalCancelTaskListener(Audio47347 activity) {
      this.activity = activity;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      // With no task recorded, cancelling clears nothing and leaves the dialog in place.
      if (activity.currentTask != null) {
         activity.currentTask.cancel(true);
         Audio47347.clearCurrentTask(activity);
         Audio47347.clearPendingTrackItem(activity);
         activity.removeDialog(Audio47347.PROGRESS_DIALOG);
      }
   }
}

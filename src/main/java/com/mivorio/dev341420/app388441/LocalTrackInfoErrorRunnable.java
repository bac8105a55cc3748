/*
 * Removes the progress dialog and shows the unable_to_get_track_info string as a long toast; task
 * and pending-item state stay untouched.
 */
package com.mivorio.dev341420.app388441;

import android.widget.Toast;

final class LocalTrackInfoErrorRunnable implements Runnable {
   final Audio47347 activity;

   LocalTrackInfoErrorRunnable(Audio47347 activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      activity.removeDialog(Audio47347.PROGRESS_DIALOG);
      Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}

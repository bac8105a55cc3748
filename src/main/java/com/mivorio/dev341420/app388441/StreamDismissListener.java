/*
 * When its dialog is cancelled, for example by the back key, sets showingTrackInfo to false.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class StreamDismissListener implements DialogInterface.OnCancelListener {
   final Audio47347 activity;

   StreamDismissListener(Audio47347 activity) {
      this.activity = activity;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      activity.showingTrackInfo = false;
   }
}

/*
 * The dialog's button click sets showingTrackInfo to false, matching what the cancel listener
 * does.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class StreamOkClickListener implements DialogInterface.OnClickListener {
   final Audio47347 activity;

   StreamOkClickListener(Audio47347 activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      activity.showingTrackInfo = false;
   }
}

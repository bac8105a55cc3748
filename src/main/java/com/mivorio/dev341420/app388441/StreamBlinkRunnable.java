/*
 * Each run shows or hides the current-time view by the blinkVisible flag, then inverts the flag,
 * so repeated runs blink the time.
 */
package com.mivorio.dev341420.app388441;

import android.view.View;

final class StreamBlinkRunnable implements Runnable {
   final Audio47347 activity;

   StreamBlinkRunnable(Audio47347 activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      if (activity.timeCurrentView != null) {
         if (activity.blinkVisible) {
            activity.timeCurrentView.setVisibility(View.VISIBLE);
         } else {
            activity.timeCurrentView.setVisibility(View.INVISIBLE);
         }

         // The flag changes only when the view exists, so a missing view pauses the blink phase.
         activity.blinkVisible = !activity.blinkVisible;
      }
   }
}

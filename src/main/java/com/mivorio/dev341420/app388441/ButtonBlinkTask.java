/*
 * Each run sets the current-time view visible or invisible from blinkVisible, then flips the flag,
 * so repeated runs make the time blink.
 */
package com.mivorio.dev341420.app388441;

import android.view.View;

final class ButtonBlinkTask implements Runnable
{
   final Audio47377 activity;

   ButtonBlinkTask(Audio47377 activity)
   {
      this.activity = activity;
   }

   public final void run()
   {
      if(activity.currentTimeView != null)
      {
         if(activity.blinkVisible)
         {
            activity.currentTimeView.setVisibility(View.VISIBLE);
         }
         else
         {
            activity.currentTimeView.setVisibility(View.INVISIBLE);
         }

         // Flipped after it is applied, so a run with blinkVisible true shows the view and leaves
         // the flag false for the next run to hide it.
         activity.blinkVisible = !activity.blinkVisible;
      }
   }
}

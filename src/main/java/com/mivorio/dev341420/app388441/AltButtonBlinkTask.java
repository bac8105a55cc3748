package com.mivorio.dev341420.app388441;

import android.view.View;

final class AltButtonBlinkTask implements Runnable
{
   final AltPlayerActivity activity;

   AltButtonBlinkTask(AltPlayerActivity activity)
   {
      this.activity = activity;
   }

   /**
    * Applies blinkVisible and then flips it, so successive runs alternate the view between shown
    * and hidden. Without a blink view it does nothing.
    */
   public final void run()
   {
      if(activity.blinkView != null)
      {
         if(activity.blinkVisible)
         {
            activity.blinkView.setVisibility(View.VISIBLE);
         }
         else
         {
            activity.blinkView.setVisibility(View.INVISIBLE);
         }

         activity.blinkVisible = !activity.blinkVisible;
      }
   }
}

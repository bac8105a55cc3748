package com.mivorio.dev341420.app388441;

import android.view.View;

final class ButtonBlinkTask implements Runnable
{
   final PlayerActivity activity;

   ButtonBlinkTask(PlayerActivity activity)
   {
      this.activity = activity;
   }

   /**
    * Each run applies blinkVisible and then flips it, so repeated runs alternate the view. Without
    * a blink view nothing happens.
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

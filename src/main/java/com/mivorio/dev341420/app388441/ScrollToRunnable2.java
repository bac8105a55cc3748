package com.mivorio.dev341420.app388441;

import android.widget.ScrollView;

final class ScrollToRunnable2 implements Runnable
{
   final PlayerActivity activity;
   final ScrollView view;

   ScrollToRunnable2(PlayerActivity activity, ScrollView view)
   {
      this.activity = activity;
      this.view = view;
   }

   /**
    * Restores the saved vertical scroll position; horizontal scroll is always reset to 0.
    */
   public final void run()
   {
      view.scrollTo(0, activity.scrollPosition);
   }
}

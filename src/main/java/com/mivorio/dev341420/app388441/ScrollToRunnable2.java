/*
 * Scrolls the given ScrollView to the activity's trackInfoScrollY with x at 0, reading that value
 * when run rather than when built.
 */
package com.mivorio.dev341420.app388441;

import android.widget.ScrollView;

final class ScrollToRunnable2 implements Runnable
{
   final Audio47377 activity;
   final ScrollView view;

   ScrollToRunnable2(Audio47377 activity, ScrollView view)
   {
      this.activity = activity;
      this.view = view;
   }

   public final void run()
   {
      view.scrollTo(0, activity.trackInfoScrollY);
   }
}

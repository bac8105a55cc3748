/*
 * Decides on first call whether home-as-up applies and caches that answer: it is true unless the
 * mode is none with no parent activity. Later arguments are ignored.
 */
package com.mivorio.dev341420.app388441;

import android.app.Activity;

public final class ThemeHelper {
   private boolean upEnabled;
   private boolean upChecked;

   public final boolean shouldUseHomeAsUp(Activity activity, String navigationMode) {
      if (!upChecked) {
         upEnabled = !"none".equals(navigationMode) || ActionBarHelper.getParentActivityName(activity) != null;
         upChecked = true;
      }
      return upEnabled;
   }
}

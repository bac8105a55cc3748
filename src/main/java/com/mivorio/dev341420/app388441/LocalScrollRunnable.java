/*
 * Restores the track info scroll view to the vertical offset saved in trackInfoScrollY, with
 * horizontal scroll kept at zero.
 */
package com.mivorio.dev341420.app388441;

import android.widget.ScrollView;

final class LocalScrollRunnable implements Runnable {
   final Audio47347 host;
   final ScrollView view;

   LocalScrollRunnable(Audio47347 host, ScrollView view) {
      this.host = host;
      this.view = view;
   }

   @Override
   public void run() {
      view.scrollTo(0, host.trackInfoScrollY);
   }
}

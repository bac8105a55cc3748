/*
 * Click listener for an activity dialog whose only effect is clearing showingTrackInfo, the flag
 * the track info callbacks set before showing the track info dialog.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener
{
   final Audio47377 activity;

   DialogDismissClickListener(Audio47377 activity)
   {
      this.activity = activity;
   }

   /**
    * Every button, whatever its which value, clears showingTrackInfo.
    */
   public final void onClick(DialogInterface dialog, int which)
   {
      activity.showingTrackInfo = false;
   }
}

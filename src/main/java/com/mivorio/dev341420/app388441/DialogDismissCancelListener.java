package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class DialogDismissCancelListener implements DialogInterface.OnCancelListener
{
   final Audio47377 activity;

   DialogDismissCancelListener(Audio47377 activity)
   {
      this.activity = activity;
   }

   /**
    * Cancelling the info dialog clears showingTrackInfo so it is no longer treated as open.
    */
   public final void onCancel(DialogInterface dialog)
   {
      activity.showingTrackInfo = false;
   }
}

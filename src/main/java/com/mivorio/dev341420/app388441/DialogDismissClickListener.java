package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener
{
   final PlayerActivity activity;

   DialogDismissClickListener(PlayerActivity activity)
   {
      this.activity = activity;
   }

   /**
    * Every button, whatever its which value, clears dialogShowing.
    */
   public final void onClick(DialogInterface dialog, int which)
   {
      activity.dialogShowing = false;
   }
}

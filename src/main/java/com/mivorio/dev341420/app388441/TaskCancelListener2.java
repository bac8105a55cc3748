package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class TaskCancelListener2 implements DialogInterface.OnCancelListener
{
   final Audio47377 activity;

   TaskCancelListener2(Audio47377 activity)
   {
      this.activity = activity;
   }

   /**
    * Stops the track info task, allowing its thread to be interrupted, then clears it and the
    * pending item; without a task nothing happens.
    */
   public final void onCancel(DialogInterface dialog)
   {
      if(activity.trackInfoTask != null)
      {
         activity.trackInfoTask.cancel(true);
         activity.trackInfoTask = null;
         activity.trackInfoItem = null;
         activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
      }
   }
}

package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class TaskCancelListener2 implements DialogInterface.OnCancelListener
{
   final PlayerActivity activity;

   TaskCancelListener2(PlayerActivity activity)
   {
      this.activity = activity;
   }

   /**
    * Stops the refresh task, allowing its thread to be interrupted, then kills both tasks; without
    * a refresh task nothing happens.
    */
   public final void onCancel(DialogInterface dialog)
   {
      if(activity.cacheRefreshTask != null)
      {
         activity.cacheRefreshTask.cancel(true);
         activity.killSyncTask();
         activity.killRefreshTask();
         activity.removeDialog(3);
      }
   }
}

/*
 * Error path for track info loading: it closes the loading dialog and shows a long toast, leaving
 * trackInfoTask and trackInfoItem unchanged, unlike the callbacks.
 */
package com.mivorio.dev341420.app388441;

import android.widget.Toast;

final class TrackInfoErrorTask3 implements Runnable
{
   final Audio47377 activity;

   TrackInfoErrorTask3(Audio47377 activity)
   {
      this.activity = activity;
   }

   public final void run()
   {
      activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
      Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}

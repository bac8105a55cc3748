package com.mivorio.dev341420.app388441;

/**
 * Shows the info dialog with only the item's title and owner, all track and stream fields cleared,
 * after stopping both tasks.
 */
final class ResetDialogTask implements Runnable
{
   final PlayerActivity activity;
   final AudioItem item;

   ResetDialogTask(PlayerActivity activity, AudioItem item)
   {
      this.activity = activity;
      this.item = item;
   }

   public final void run()
   {
      activity.removeDialog(3);
      activity.killRefreshTask();
      activity.killSyncTask();
      activity.dialogTitle = item.getTitle();
      activity.dialogTrackTitle = "";
      activity.dialogTrackArtist = "";
      activity.dialogTrackAlbum = "";
      activity.dialogStreamInfo = "";
      activity.dialogOwner = item.getOwner();
      activity.refreshInfo();
      activity.dialogShowing = true;
      activity.showDialog(2);
   }
}

package com.mivorio.dev341420.app388441;

/**
 * Fills the info dialog from track info and shows dialog 2, after closing dialog 3 and stopping
 * the refresh task.
 */
final class TrackInfoCallback2 implements TrackInfoCallback3
{
   final PlayerActivity activity;
   final AudioItem item;

   TrackInfoCallback2(PlayerActivity activity, AudioItem item)
   {
      this.activity = activity;
      this.item = item;
   }

   public final void onTrackInfo(TrackInfo trackInfo)
   {
      activity.removeDialog(3);
      activity.killRefreshTask();
      activity.dialogTitle = item.getTitle();
      // A null result clears the track fields so an earlier track's values are not shown.
      if(trackInfo != null)
      {
         activity.dialogTrackTitle = trackInfo.getTitle();
         activity.dialogTrackArtist = trackInfo.getArtist();
         activity.dialogTrackAlbum = trackInfo.getAlbum();
      }
      else
      {
         activity.dialogTrackTitle = "";
         activity.dialogTrackArtist = "";
         activity.dialogTrackAlbum = "";
      }

      // Track info carries no stream details, so stream info is cleared.
      activity.dialogStreamInfo = "";
      activity.dialogOwner = item.getOwner();
      activity.refreshInfo();
      activity.dialogShowing = true;
      activity.killSyncTask();
      activity.showDialog(2);
   }
}

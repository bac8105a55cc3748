/*
 * Shows the track info dialog with only the item's title and description: it closes the loading
 * dialog, clears the pending item and task, blanks year, artist, album and the stream block, and
 * resets the scroll to the top.
 */
package com.mivorio.dev341420.app388441;

final class ResetDialogTask implements Runnable
{
   final Audio47377 activity;
   final AudioItem item;

   ResetDialogTask(Audio47377 activity, AudioItem item)
   {
      this.activity = activity;
      this.item = item;
   }

   public final void run()
   {
      activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
      activity.trackInfoItem = null;
      activity.trackInfoTask = null;
      activity.trackInfoTitle = item.getTitle();
      activity.trackInfoYear = "";
      activity.trackInfoArtist = "";
      activity.trackInfoAlbum = "";
      activity.trackInfoShoutcast = "";
      activity.trackInfoDescription = item.getDescription();
      activity.trackInfoScrollY = 0;
      // The flag is raised before showDialog, which the dialog listeners later clear on click or
      // cancel.
      activity.showingTrackInfo = true;
      activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
   }
}

/*
 * Takes the dialog title from the item, not from the track info, and copies three TrackInfo fields
 * into the year, artist and album fields. The stream status field is always emptied and the scroll
 * is reset to the top.
 */
package com.mivorio.dev341420.app388441;

/**
 * Fills the info dialog from track info and shows dialog 2, after closing dialog 3 and clearing
 * the track info task.
 */
final class TrackInfoCallback2 implements TrackInfoCallback3
{
   final Audio47377 activity;
   final AudioItem item;

   TrackInfoCallback2(Audio47377 activity, AudioItem item)
   {
      this.activity = activity;
      this.item = item;
   }

   public final void onMetadataLoaded(TrackInfo trackInfo)
   {
      activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
      activity.trackInfoItem = null;
      activity.trackInfoTitle = item.getTitle();
      // A null result gives empty strings, so the dialog shows blank fields rather than null.
      if(trackInfo != null)
      {
         activity.trackInfoYear = trackInfo.getTitle();
         activity.trackInfoArtist = trackInfo.getArtist();
         activity.trackInfoAlbum = trackInfo.getAlbum();
      }
      else
      {
         activity.trackInfoYear = "";
         activity.trackInfoArtist = "";
         activity.trackInfoAlbum = "";
      }

      activity.trackInfoShoutcast = "";
      activity.trackInfoDescription = item.getDescription();
      activity.trackInfoScrollY = 0;
      activity.showingTrackInfo = true;
      activity.trackInfoTask = null;
      activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
   }
}

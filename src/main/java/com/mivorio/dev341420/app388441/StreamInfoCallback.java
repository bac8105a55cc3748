package com.mivorio.dev341420.app388441;

/**
 * Fills the info dialog fields from stream metadata and shows dialog 2, after closing dialog 3 and
 * stopping the refresh task.
 */
final class StreamInfoCallback implements MetadataCallback
{
   final PlayerActivity activity;
   final AudioItem item;

   StreamInfoCallback(PlayerActivity activity, AudioItem item)
   {
      this.activity = activity;
      this.item = item;
   }

   public final void onMetadata(StreamMetadata metadata)
   {
      activity.removeDialog(3);
      activity.killRefreshTask();
      // The shared empty metadata instance is compared by identity and handled the same as null.
      if(metadata != null && metadata != StreamMetadata.empty())
      {
         final String newline = System.getProperty("line.separator");
         final String nowPlaying = metadata.getNowPlaying();
         if(nowPlaying.length() > 0)
         {
            // For example, title "Jazz" and now-playing "Song" give "Jazz", a blank line, then
            // "Song".
            activity.dialogTitle = item.getTitle() + newline + newline + nowPlaying;
         }
         else
         { // No now-playing text, show the item title alone
            activity.dialogTitle = item.getTitle();
         }

         final StringBuilder strBuilder = new StringBuilder();
         final int status = metadata.getStatus();
         // Any non-zero status counts as online.
         strBuilder.append((status != 0) ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline));
         strBuilder.append(newline);
         strBuilder.append(activity.getString(R.string.metadata_current_listeners, metadata.getListeners(), metadata.getListenersTotal()));
         strBuilder.append(newline);
         strBuilder.append(activity.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()));
         strBuilder.append(newline);
         strBuilder.append(activity.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()));
         strBuilder.append(newline);
         strBuilder.append(activity.getString(R.string.metadata_bitrate, metadata.getBitrate()));
         activity.dialogStreamInfo = strBuilder.toString();

      }
      else
      { // No metadata
         activity.dialogTitle = item.getTitle();
         activity.dialogStreamInfo = "";
      }

      // Stream metadata has no track fields, so they are cleared rather than showing values from
      // an earlier track.
      activity.dialogTrackTitle = "";
      activity.dialogTrackArtist = "";
      activity.dialogTrackAlbum = "";
      activity.dialogOwner = item.getOwner();
      activity.refreshInfo();
      activity.dialogShowing = true;
      activity.killSyncTask();
      activity.showDialog(2);
   }
}

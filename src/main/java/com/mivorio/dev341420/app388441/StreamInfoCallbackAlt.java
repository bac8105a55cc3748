/*
 * Builds the track info dialog's text from stream metadata for an item: the item title plus the
 * now-playing song, and a status block of online state, listener counts and bitrate formatted from
 * string resources, one per system line separator. Null or empty metadata leaves only the bare
 * title and no status block. Year, artist and album are blanked whichever path runs, and the
 * scroll position goes back to the top before the dialog is shown.
 */
package com.mivorio.dev341420.app388441;

/**
 * Fills the dialog fields from stream metadata and shows dialog 2, after closing dialog 3 and
 * clearing the track info task.
 */
final class StreamInfoCallbackAlt implements MetadataCallback
{
   final Audio47377 activity;
   final AudioItem item;

   StreamInfoCallbackAlt(Audio47377 activity, AudioItem item)
   {
      this.activity = activity;
      this.item = item;
   }

   public final void onMetadataLoaded(StreamInfo metadata)
   {
      activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
      activity.trackInfoItem = null;
      // Emptiness is tested by reference against StreamInfo.empty(), not by inspecting fields.
      if(metadata != null && metadata != StreamInfo.empty())
      {
         final String newline = System.getProperty("line.separator");
         final String nowPlaying = metadata.getSongTitle();
         // Example: item title Radio with song X yields Radio, an empty line, then X.
         if(nowPlaying.length() > 0)
         {
            activity.trackInfoTitle = item.getTitle() + newline + newline + nowPlaying;
         }
         else
         { // No now-playing text, show the item title alone
            activity.trackInfoTitle = item.getTitle();
         }

         final StringBuilder strBuilder = new StringBuilder();
         final int status = metadata.getStatus();
         // A nonzero status shows as online; only 0 shows as offline.
         strBuilder.append((status != 0) ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline));
         strBuilder.append(newline);
         // Current and unique listener counts are formatted into one line; peak, maximum and
         // bitrate follow on separate lines.
         strBuilder.append(activity.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()));
         strBuilder.append(newline);
         strBuilder.append(activity.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()));
         strBuilder.append(newline);
         strBuilder.append(activity.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()));
         strBuilder.append(newline);
         strBuilder.append(activity.getString(R.string.metadata_bitrate, metadata.getBitrate()));
         activity.trackInfoShoutcast = strBuilder.toString();

      }
      else
      { // No metadata
         activity.trackInfoTitle = item.getTitle();
         activity.trackInfoShoutcast = "";
      }

      activity.trackInfoYear = "";
      activity.trackInfoArtist = "";
      activity.trackInfoAlbum = "";
      activity.trackInfoDescription = item.getDescription();
      // Reset to zero so ScrollToRunnable2 scrolls the dialog back to the top.
      activity.trackInfoScrollY = 0;
      activity.showingTrackInfo = true;
      activity.trackInfoTask = null;
      activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
   }
}

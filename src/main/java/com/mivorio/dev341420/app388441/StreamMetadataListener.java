/*
 * Fills the activity's track info fields from live stream metadata for one item, then replaces the
 * progress dialog with the track info dialog. The song title goes under the item title, and the
 * stream statistics are joined into one multi-line block.
 */
package com.mivorio.dev341420.app388441;

final class StreamMetadataListener implements MetadataCallback {
   final Audio47347 host;
   final AudioItem item;

   StreamMetadataListener(Audio47347 host, AudioItem item) {
      this.host = host;
      this.item = item;
   }

   @Override
   public void onMetadataLoaded(StreamInfo metadata) {
      host.removeDialog(Audio47347.PROGRESS_DIALOG);
      Audio47347.clearPendingTrackItem(host);
      // Null and the instance returned by empty() both mean no stream data: only the item title is
      // shown and the statistics block is cleared.
      if (metadata == null || metadata == StreamInfo.empty()) {
         host.trackInfoTitle = item.getTitle();
         host.trackInfoShoutcast = "";
      } else {
         String newLine = System.getProperty("line.separator");
         if (metadata.getSongTitle().length() > 0) {
            // For example, item title Radio One with song Blue gives Radio One, a blank line, then
            // Blue.
            host.trackInfoTitle = item.getTitle() + newLine + newLine + metadata.getSongTitle();
         } else {
            host.trackInfoTitle = item.getTitle();
         }

         // Online or offline follows from a non-zero status. Each later line fills a string
         // resource with listener counts or the bitrate, one line per resource.
         host.trackInfoShoutcast = (metadata.getStatus() != 0 ? host.getString(R.string.metadata_status_online) : host.getString(R.string.metadata_status_offline)) + newLine + host.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()) + newLine + host.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + newLine + host.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + newLine + host.getString(R.string.metadata_bitrate, metadata.getBitrate());
      }

      host.trackInfoArtist = "";
      host.trackInfoAlbum = "";
      host.trackInfoYear = "";
      host.trackInfoDescription = item.getDescription();
      Audio47347.resetTrackInfoScrollY(host);
      host.showingTrackInfo = true;
      Audio47347.clearCurrentTask(host);
      host.showDialog(Audio47347.TRACK_INFO_DIALOG);
   }
}

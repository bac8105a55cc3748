package com.mivorio.dev341420.app388441;

/**
 * Used when no track info arrives. Dialog 2 shows only the item's title and description, with every other
 * field empty.
 */
final class StreamMetadataFallbackRunnable implements Runnable {
   final Audio47347 host;
   final AudioItem item;

   StreamMetadataFallbackRunnable(Audio47347 host, AudioItem item) {
      this.host = host;
      this.item = item;
   }

   @Override
   public void run() {
      host.removeDialog(Audio47347.PROGRESS_DIALOG);
      Audio47347.clearPendingTrackItem(host);
      // Here the state is cleared before the fields are filled, not after as in the listener.
      Audio47347.clearCurrentTask(host);
      host.trackInfoTitle = item.getTitle();
      host.trackInfoArtist = "";
      host.trackInfoAlbum = "";
      host.trackInfoYear = "";
      host.trackInfoShoutcast = "";
      host.trackInfoDescription = item.getDescription();
      Audio47347.resetTrackInfoScrollY(host);
      host.showingTrackInfo = true;
      host.showDialog(Audio47347.TRACK_INFO_DIALOG);
   }
}

/*
 * Receives track metadata for one playlist item, copies artist, album and year into the activity,
 * and takes the title and description from the item. It then replaces the progress dialog with the
 * track info dialog.
 */
package com.mivorio.dev341420.app388441;

final class StreamMetadataOkListener implements TrackInfoCallback3 {
   final Audio47347 host;
   final AudioItem item;

   StreamMetadataOkListener(Audio47347 host, AudioItem item) {
      this.host = host;
      this.item = item;
   }

   @Override
   public void onMetadataLoaded(TrackInfo trackInfo) {
      host.removeDialog(Audio47347.PROGRESS_DIALOG);
      Audio47347.clearPendingTrackItem(host);
      host.trackInfoTitle = item.getTitle();
      // A null result still shows the dialog, with artist, album and year blank.
      if (trackInfo != null) {
         host.trackInfoArtist = trackInfo.getArtist();
         host.trackInfoAlbum = trackInfo.getAlbum();
         host.trackInfoYear = trackInfo.getYear();
      } else {
         host.trackInfoArtist = "";
         host.trackInfoAlbum = "";
         host.trackInfoYear = "";
      }

      // Cleared so stream statistics from an earlier lookup do not linger.
      host.trackInfoShoutcast = "";
      host.trackInfoDescription = item.getDescription();
      Audio47347.resetTrackInfoScrollY(host);
      host.showingTrackInfo = true;
      Audio47347.clearCurrentTask(host);
      host.showDialog(Audio47347.TRACK_INFO_DIALOG);
   }
}

/*
 * AsyncTask that reads tags from an audio asset descriptor off the main thread with
 * MediaMetadataRetriever and passes a TrackInfo to a listener on completion. Failures and a null
 * descriptor yield TrackInfo.empty() instead of an error. Cancelling drops the listener, so no
 * result is delivered.
 */
package com.mivorio.dev341420.app388441;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class MetadataTask extends AsyncTask implements InfoAsyncTask {

  private TrackInfoCallback3 listener;

  public MetadataTask(TrackInfoCallback3 infoListener) {
    listener = infoListener;
  }

  private static TrackInfo extractMetadata(AssetFileDescriptor[] afdList) {
    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      // Only the first descriptor is read. Its offset and length let the retriever read a slice of
      // a larger file, as with an asset packed in the APK.
      if (afdList[0] != null) {
        AssetFileDescriptor afd = afdList[0];
        retriever.setDataSource(
            afd.getFileDescriptor(),
            afd.getStartOffset(),
            afd.getLength());
        // Artist falls back to the album artist when the artist tag is absent. The other tags pass
        // through exactly as the retriever returns them, which may be null.
        return new MetadataBuilder()
            .title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
            .artist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
            .album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
            .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
            .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
            .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
            .build();

      } else {
        return TrackInfo.empty();
      }
    } catch (IllegalArgumentException ie) {
      ie.printStackTrace();
      return TrackInfo.empty();

    } catch (RuntimeException re) {
      re.printStackTrace();
      return TrackInfo.empty();

    } finally {
      try {
        // The retriever is released on every path, including the early empty returns.
        retriever.release();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return extractMetadata((AssetFileDescriptor[]) params);
  }

  @Override
  protected final void onCancelled() {
    listener = null;
  }

  @Override
  protected final void onPostExecute(Object metadata) {
    // A null listener, as left by onCancelled, drops the result rather than delivering it.
    if (!isCancelled() && listener != null) {
      listener.onMetadataLoaded((TrackInfo) metadata);
    }
  }
}

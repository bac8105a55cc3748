/*
 * Runs in the background to bring the cache service's per-item records in line with the network
 * and the playback service. It then refreshes the list on the main thread if any record changed.
 * Items that are off Wi-Fi or not cached lose their playable flag. Queued remote items start
 * downloading when data is available, and stale playing states are stopped. When the playback
 * service plays this playlist, the current item is marked PLAYING, STREAMING or PAUSED.
 */
package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class LocalRefreshTask extends AsyncTask {
   /**
    * No constructor sets this; it must be assigned before execute, as doInBackground dereferences
    * it at once.
    */
   Audio47347 activity;

   @Override
   protected Object doInBackground(Object[] params) {
      boolean modified = false;
      // With no playlist or no bound cache service, nothing is checked and the task reports no
      // change.
      if (activity.playlist != null && activity.audioCacheService != null) {
         // Network state is read once, so every item in this pass is judged against the same
         // snapshot.
         boolean onWifi = NetworkUtil.isWifiConnected();
         boolean onData = NetworkUtil.isAvailable();
         if (activity.audioService != null) {
            boolean thisPlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
            // When the service plays another playlist, its current item is not used; an empty item
            // is compared instead.
            AudioItem currentAudioItem = thisPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
            int count = activity.playlist.size();

            for (int i = 0; i < count; ++i) {
               // Lets cancel(true) end the pass early. Changes already made stay in the cache
               // service, but the list is not refreshed, because AsyncTask skips onPostExecute
               // after cancellation.
               if (isCancelled()) {
                  break;
               }

               AudioItem itemFromPlaylist = activity.playlist.getItem(i);
               if (itemFromPlaylist != null) {
                  String itemId = itemFromPlaylist.getKey();
                  boolean thisItem = itemFromPlaylist.isSameAs(currentAudioItem);
                  if (activity.audioCacheService.contains(itemId)) {
                     CacheItem cachedItem = activity.audioCacheService.getItem(itemId);
                     if (cachedItem.isPlayable()) {
                        // Playable holds only when on Wi-Fi and the file is cached; for example, a
                        // cached item on mobile data loses its flag. This pass only clears the
                        // flag and never sets it.
                        boolean playable = onWifi && Audio47347.isCached(activity, itemId);
                        if (!playable) {
                           activity.audioCacheService.setPlayable(itemId, false);
                           modified = true;
                        }
                     }

                     CacheState state = cachedItem.getState();
                     if (onData && state == CacheState.QUEUED) {
                        // Downloads start only for queued items that are downloadable and not
                        // local tracks.
                        if (itemFromPlaylist.isDownloadable() && !itemFromPlaylist.getTrackType().isLocal()) {
                           activity.audioCacheService.download(itemFromPlaylist.getKey(), false, false);
                        }
                     } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                        // A PLAYING or STREAMING record on any item other than the service's
                        // current one in this playlist is reset to STOPPED.
                        if (!thisPlaylist || !thisItem) {
                           activity.audioCacheService.setStatus(itemId, CacheState.STOPPED);
                           modified = true;
                        }
                     }
                  }

                  // Runs even when the item has no cache record, and sets modified on every pass
                  // while playing or paused, so the list refreshes each run.
                  if (thisPlaylist && thisItem) {
                     if (activity.audioService.isPlaying()) {
                        if (activity.audioService.isStreaming()) {
                           activity.audioCacheService.setStatus(itemId, CacheState.STREAMING);
                           modified = true;
                        } else {
                           activity.audioCacheService.setStatus(itemId, CacheState.PLAYING);
                           modified = true;
                        }
                     } else if (activity.audioService.isPaused()) {
                        activity.audioCacheService.setStatus(itemId, CacheState.PAUSED);
                        modified = true;
                     }
                  }
               }
            }
         } else {
            // Without a playback service, only playable flags are checked; no downloads or status
            // changes happen.
            int count = activity.playlist.size();

            for (int i = 0; i < count; ++i) {
               if (isCancelled()) {
                  break;
               }

               AudioItem itemFromPlaylist = activity.playlist.getItem(i);
               if (itemFromPlaylist != null) {
                  String itemId = itemFromPlaylist.getKey();
                  if (activity.audioCacheService.contains(itemId)) {
                     CacheItem cachedItem = activity.audioCacheService.getItem(itemId);
                     if (cachedItem.isPlayable()) {
                        boolean playable = onWifi && Audio47347.isCached(activity, itemId);
                        if (!playable) {
                           activity.audioCacheService.setPlayable(itemId, false);
                           modified = true;
                        }
                     }
                  }
               }
            }
         }
      }

      // Boxed so it can pass through the untyped AsyncTask result.
      return new Boolean(modified);
   }

   @Override
   protected void onCancelled() {
   }

   @Override
   protected void onPostExecute(Object result) {
      Boolean changed = (Boolean)result;
      // Skipped after cancellation or when no record changed, leaving the adapter as it is.
      if (!isCancelled() && changed) {
         BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }

   }
}

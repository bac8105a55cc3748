/*
 * Reconciles the cache service's per-item state with actual playback off the UI thread. For each
 * playlist item it clears stale playable flags, starts downloads for queued items, marks items no
 * longer playing as stopped, and marks the current item playing, streaming or paused.
 * doInBackground returns whether any flag or status was written, and onPostExecute then refreshes
 * the list adapter. With no audio service bound, only playable flags are checked.
 */
package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshCacheTask extends AsyncTask {
    /**
     * This field must be assigned before execute, because both callbacks dereference it without a
     * null check.
     */
    Audio47377 activity;

    @Override
    protected Object doInBackground(Object[] params) {
        // Set whenever a playable flag or status is written, while download requests alone leave
        // it false.
        boolean updated = false;
        // With no playlist or no cache service, the task writes nothing and reports no change.
        if (activity.playlist != null && activity.audioCacheService != null) {
            boolean refreshNetworkAllowed = NetworkUtil.isAvailable();
            boolean refreshDownloadAllowed = NetworkUtil.isAvailable();

            if (activity.audioService != null) {
                // Only when the screen's playlist is the service's can an item be the one playing;
                // otherwise playingItem is the empty item and samePlaylist stays false.
                boolean samePlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
                AudioItem playingItem = samePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();

                int n = activity.playlist.size();

                for (int i = 0; i < n; i++) {
                    // Cancellation is checked once per item, so at most the current item finishes
                    // after cancel.
                    if (isCancelled()) {
                        break;
                    }

                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getKey();
                        boolean isCurrent = item.isSameAs(playingItem);

                        // Items unknown to the cache service skip this block but can still receive
                        // a playing or paused status below.
                        if (activity.audioCacheService.contains(url)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(url);
                            if (cacheItem.isPlayable()) {
                                // A cached flag is kept only when network refresh is allowed and
                                // isCached(url) is true; otherwise it is cleared.
                                boolean playable = refreshNetworkAllowed && activity.isCached(url);
                                if (!playable) {
                                    // cacheItem is cached and it shouldn't be
                                    // remove the cached state of cacheItem
                                    activity.audioCacheService.setPlayable(url, false);
                                    updated = true;
                                }
                            }
                            CacheState cacheState = cacheItem.getState();
                            // The else branch runs when the state is not queued or downloading is
                            // not allowed, and it only resets entries claiming to be playing or
                            // streaming.
                            if (refreshDownloadAllowed && cacheState == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getTrackType().isLocal()) {
                                    // track is queued and should be downloaded
                                    activity.audioCacheService.download(item.getKey(), false, false);
                                }
                            } else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                                // An entry shown as playing or streaming is reset to stopped
                                // unless it is the service's current item on the same playlist;
                                // for example, after a track change the previous track goes from
                                // STREAMING to STOPPED.
                                if (!samePlaylist || !isCurrent) {
                                    // cacheItem is actually stopped
                                    activity.audioCacheService.setStatus(url, CacheState.STOPPED);
                                    updated = true;
                                }
                            }
                        }
                        // The current item's status is rewritten on every run even when unchanged,
                        // so updated is true whenever the service is playing or paused.
                        if (samePlaylist && isCurrent) {
                            if (activity.audioService.isPlaying()) {
                                // the playing state is playing
                                if (activity.audioService.isStreaming()) {
                                    // track is streaming
                                    activity.audioCacheService.setStatus(url, CacheState.STREAMING);
                                    updated = true;
                                } else {
                                    // track is playing
                                    activity.audioCacheService.setStatus(url, CacheState.PLAYING);
                                    updated = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                // must be paused
                                activity.audioCacheService.setStatus(url, CacheState.PAUSED);
                                updated = true;
                            }
                        }
                    }
                }
            } else {
                // Without an audio service no item can be current, so statuses are left alone.
                int n = activity.playlist.size();
                for (int i = 0; i < n; i++) {
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getKey();
                        if (activity.audioCacheService.contains(url)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(url);
                            if (cacheItem.isPlayable()) {
                                boolean playable = refreshNetworkAllowed && activity.isCached(url);
                                if (!playable) {
                                    // cacheItem is cached and it shouldn't be
                                    // remove the cached state of cacheItem
                                    activity.audioCacheService.setPlayable(url, false);
                                    updated = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Boxed because the task uses the raw AsyncTask type, and onPostExecute unboxes it.
        return new Boolean(updated);
    }

    @Override
    protected void onPostExecute(Object o) {
        Boolean updated = (Boolean) o;
        if (!isCancelled() && updated) {
            // The list adapter must be a BaseAdapter for this cast.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * No cleanup is needed on cancel: nothing was published and the adapter is not refreshed.
     */
    @Override
    protected void onCancelled() {
    }
}

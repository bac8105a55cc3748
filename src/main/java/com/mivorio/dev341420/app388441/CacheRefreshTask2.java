/*
 * Background pass over the activity's playlist that brings each cached key's playable flag and
 * status in line with network and playback state. doInBackground reads the activity's playlist,
 * audio service and cache service and returns whether it changed anything. onPostExecute then runs
 * on the UI thread and redraws the list adapter when there was a change.
 */
package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask {
    /**
     * Must be set before execute, since doInBackground reads it without a null check.
     */
    Audio47377 activity;

    @Override
    protected Object doInBackground(Object[] params) {
        // Perform a refresh on our cache.
        boolean changed = false; // To be set to true if we do something to the cache
        // With no playlist or cache service nothing can be updated, so the result is false and the
        // list is not redrawn.
        if (activity.playlist == null || activity.audioCacheService == null) {
            return new Boolean(false);
        }
        final boolean isOnline = NetworkUtil.isAvailable();
        final boolean isWifi = NetworkUtil.isWifiConnected();

        if (activity.audioService != null) {
            // When the service plays a different playlist, an empty item is used as current, and
            // the playlistSame checks below keep every key from being given a live playback state.
            boolean playlistSame = activity.playlist.matches(activity.audioService.getPlaylist());
            final AudioItem currentItem;
            if (playlistSame) {
                currentItem = activity.audioService.getCurrentItem();
            } else {
                currentItem = AudioItem.empty();
            }

            final int count = activity.playlist.size();
            // isCancelled is checked before each item, so a cancel stops the scan between items.
            for (int i=0; i < count && !isCancelled(); i++) {
                AudioItem item = activity.playlist.getItem(i);
                if (item != null) {
                    final String key = item.getKey();
                    final boolean isCurrentItem = item.isSameAs(currentItem);

                    if (activity.audioCacheService.contains(key)) {
                        CacheItem cacheItem = activity.audioCacheService.getItem(key);
                        // A playable entry is marked unplayable when offline or when the key is no
                        // longer cached; online and cached, it stays playable.
                        if (cacheItem.isPlayable() && (!isOnline || !activity.isCached(key))) {
                            activity.audioCacheService.setPlayable(key, false);
                            changed = true;
                        }
                        CacheState state = cacheItem.getState();
                        // Queued entries start downloading only on Wi-Fi and only for downloadable
                        // tracks that are not local.
                        if (isWifi && state == CacheState.QUEUED) {
                            if (item.isDownloadable() && !item.getTrackType().isLocal()) {
                                activity.audioCacheService.download(item.getKey(), false, false);
                            }
                        } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                            // An entry still marked playing or streaming is set to stopped unless
                            // it is the service's current item on this same playlist.
                            if (!playlistSame || !isCurrentItem) {
                                activity.audioCacheService.setStatus(key, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                    }

                    // The current item then takes the service's live state, streaming, playing or
                    // paused; a service in none of these leaves its status unchanged.
                    if (playlistSame && isCurrentItem) {
                        if (activity.audioService.isPlaying()) {
                            if (activity.audioService.isStreaming()) {
                                activity.audioCacheService.setStatus(key, CacheState.STREAMING);
                                changed = true;
                            } else {
                                activity.audioCacheService.setStatus(key, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if (activity.audioService.isPaused()) {
                            activity.audioCacheService.setStatus(key, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            // No audio service connected.

            final int count = activity.playlist.size();
            // Without a bound audio service only the playable flag is refreshed; playback statuses
            // are left as they are.
            for (int i=0; i < count && !isCancelled(); i++) {
                AudioItem item = activity.playlist.getItem(i);
                if (item != null) {
                    final String key = item.getKey();
                    if (activity.audioCacheService.contains(key)) {
                        CacheItem cacheItem = activity.audioCacheService.getItem(key);
                        if (cacheItem.isPlayable() && (!isOnline || !activity.isCached(key))) {
                            activity.audioCacheService.setPlayable(key, false);
                            changed = true;
                        }
                    }
                }
            }
        }

        return new Boolean(changed);
    }

    protected void onCancelled() {
    }

    protected void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // The adapter is redrawn only if the pass was not cancelled and reported a change.
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

}

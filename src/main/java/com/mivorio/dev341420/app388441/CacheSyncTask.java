/*
 * Reconciles cache entries with the playlist and playback state off the UI thread, then refreshes
 * the list when anything changed. doInBackground walks the playlist items, clearing the playable
 * flag of cached entries when offline or not cached, starting queued downloads on Wi-Fi and
 * marking the current item as playing, streaming or paused. Without an audio service only the
 * playable flag is checked. The Boolean result tells onPostExecute whether to call
 * notifyDataSetChanged, and both loops stop early once the task is cancelled.
 */
package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask {
    Audio47377 activity;

    @Override
    protected final Object doInBackground(Object... params) {
        boolean changed = false;
        // With either the playlist or the cache service missing, nothing is touched and false is
        // returned.
        if (activity.playlist != null && activity.audioCacheService != null) {
            boolean online = NetworkUtil.isAvailable();
            boolean wifi = NetworkUtil.isWifiConnected();
            if (activity.audioService != null) {
                // The current item is taken from the service only when it plays this same
                // playlist; otherwise items are compared against AudioItem.empty().
                boolean samePlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
                AudioItem current;
                if (samePlaylist)
                    current = activity.audioService.getCurrentItem();
                else
                    current = AudioItem.empty();
                int size = activity.playlist.size();
                for (int i = 0; i < size && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getKey();
                        boolean isCurrent = item.isSameAs(current);
                        if (activity.audioCacheService.contains(key)) {
                            CacheItem cache = activity.audioCacheService.getItem(key);
                            // Playable is cleared when offline or when isCached reports false; for
                            // example, online with an uncached key clears it, while online and
                            // cached keeps it.
                            if (cache.isPlayable() && (!online || !activity.isCached(key))) {
                                activity.audioCacheService.setPlayable(key, false);
                                changed = true;
                            }
                            CacheState cacheState = cache.getState();
                            // A queued item downloads only on Wi-Fi and only if it is downloadable
                            // and not local; a queued item off Wi-Fi reaches the else-if, which
                            // tests only PLAYING and STREAMING, so nothing happens.
                            if (wifi && cacheState == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getTrackType().isLocal())
                                    activity.audioCacheService.download(item.getKey(), false, false);
                            } else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                // A playing or streaming entry that is no longer the service's
                                // current item is stopped.
                                activity.audioCacheService.setStatus(key, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // Runs even for keys not in the cache and after any stop above; PAUSED is
                        // set only when the service is not playing.
                        if (samePlaylist && isCurrent) {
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
                // Without an audio service, cache states are left as they are.
                int size = activity.playlist.size();
                for (int i = 0; i < size && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getKey();
                        if (activity.audioCacheService.contains(key) && activity.audioCacheService.getItem(key).isPlayable() && (!online || !activity.isCached(key))) {
                            activity.audioCacheService.setPlayable(key, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        // True means at least one setPlayable or setStatus call was made.
        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(Object result) {
        boolean changed = ((Boolean) result).booleanValue();
        // A cancelled task skips the refresh even when changes were made.
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onCancelled() {
    }
}

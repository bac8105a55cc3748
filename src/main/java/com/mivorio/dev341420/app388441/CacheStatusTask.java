/*
 * Reconciles the cache entry of each Audio47347 playlist item with network and playback state off
 * the UI thread, returning whether any entry changed. With an audio service bound it also starts
 * queued downloads, stops entries that are no longer current and marks the current item as
 * playing, streaming or paused. Without one it only clears playable flags. The caller must set
 * activity before executing, since doInBackground reads it unchecked, and onPostExecute refreshes
 * the list adapter only after an uncancelled run that changed something.
 */
package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask
{

    /**
     * Not set by the constructor; it is read on both the background thread and the UI thread.
     */
    Audio47347 activity;

    CacheStatusTask()
    {
    }

    // Brings the cache entries of the playlist in line with the current playback state
    @Override
    protected final Object doInBackground(Object params[])
    {
        boolean changed;
        // With no playlist or no cache service there is nothing to reconcile, so the result is
        // false.
        if (activity.playlist != null && activity.audioCacheService != null)
        {
            boolean connected = NetworkUtil.isAvailable();
            boolean cachingAllowed = NetworkUtil.isAvailable();
            if (activity.audioService != null)
            {
                // If the service plays another playlist, entries are compared with the empty item
                // instead, and any playing or streaming entry is then stopped below.
                boolean onThisPlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
                AudioItem currentItem;
                if (onThisPlaylist)
                    currentItem = activity.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                int count = activity.playlist.size();
                changed = false;
                // isCancelled is checked before each item, so a cancelled task stops between
                // items.
                for (int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null)
                    {
                        String url = item.getKey();
                        boolean isCurrent = item.isSameAs(currentItem);
                        if (activity.audioCacheService.contains(url))
                        {
                            CacheItem cacheitem = activity.audioCacheService.getItem(url);
                            // A playable entry loses that flag unless the network is up and the
                            // item is cached; offline, every playable entry is turned off.
                            if (cacheitem.isPlayable() && !(connected && Audio47347.isCached(activity, url)))
                            {
                                activity.audioCacheService.setPlayable(url, false);
                                changed = true;
                            }
                            CacheState cachestate = cacheitem.getState();
                            // Queued entries start a download only if the item is downloadable and
                            // its track type is not local.
                            if (cachingAllowed && cachestate == CacheState.QUEUED)
                            {
                                if (item.isDownloadable() && !item.getTrackType().isLocal())
                                    activity.audioCacheService.download(item.getKey(), false, false);
                            } else
                            if ((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!onThisPlaylist || !isCurrent))
                            {
                                // Reached for a playing or streaming entry when the service is on
                                // another playlist or the entry is not its current item.
                                activity.audioCacheService.setStatus(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // Runs whether or not the URL is in the cache; a playing service sets
                        // STREAMING or PLAYING, a paused one sets PAUSED, any other state changes
                        // nothing.
                        if (onThisPlaylist && isCurrent)
                        {
                            if (activity.audioService.isPlaying())
                            {
                                if (activity.audioService.isStreaming())
                                {
                                    activity.audioCacheService.setStatus(url, CacheState.STREAMING);
                                } else
                                {
                                    activity.audioCacheService.setStatus(url, CacheState.PLAYING);
                                }
                                // Set even if the status was already the same, so every run with a
                                // playing current item triggers an adapter refresh.
                                changed = true;
                            } else
                            if (activity.audioService.isPaused())
                            {
                                activity.audioCacheService.setStatus(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else
            {
                // Without an audio service, statuses are left as they are and only the playable
                // flag is checked.
                int count = activity.playlist.size();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null)
                    {
                        String url = item.getKey();
                        if (activity.audioCacheService.contains(url) && activity.audioCacheService.getItem(url).isPlayable()
                                && !(connected && Audio47347.isCached(activity, url)))
                        {
                            activity.audioCacheService.setPlayable(url, false);
                            changed = true;
                        }
                    }
                }
            }
        } else
        {
            changed = false;
        }
        // Boxed so the untyped AsyncTask can hand it to onPostExecute.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // A task cancelled after changing entries skips the refresh.
        if (!isCancelled() && ((Boolean)result).booleanValue())
        {
            BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}

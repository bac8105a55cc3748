/*
 * Walks the activity's playlist on a background thread and brings each cached item's flags in line
 * with the network and the playback service. Playable marks are dropped when Wi-Fi is off or the
 * item is not cached, queued items start downloading when online, and PLAYING, STREAMING or PAUSED
 * states follow the service's current item. doInBackground returns whether anything changed, and
 * onPostExecute then refreshes the list adapter. The activity field is read without a null check,
 * so it must be set before execute.
 */
package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask3 extends AsyncTask
{
   /**
    * Set by the caller after construction; if it is still null, doInBackground throws.
    */
   Audio47377 activity;

   protected final Object doInBackground(Object[] args)
   {
      boolean changed = false;

      // Without a playlist or a cache service the loop is skipped and false is returned, so the
      // adapter is not refreshed.
      if((activity.playlist != null && activity.audioCacheService != null))
      {
         // Network state is read once per run, so a change during the loop only shows up on the
         // next run.
         final boolean wiFiAvailable = NetworkUtil.isWifiConnected();
         final boolean isOnline = NetworkUtil.isAvailable();

         if(activity.audioService != null)
         {
            // sourcesSame tells whether the service's current item belongs to this playlist; if
            // not, items are compared against AudioItem.empty() instead.
            final boolean sourcesSame = activity.playlist.matches(activity.audioService.getPlaylist());
            final AudioItem currentPlaying = sourcesSame ? activity.audioService.getCurrentItem() : AudioItem.empty();

            final int count = activity.playlist.size();
            for(int x = 0; x < count; x++)
            {
               // Cancellation is checked before each item, so a cancel leaves the remaining items
               // untouched.
               if(isCancelled())
               {
                  break;
               }

               final AudioItem item = activity.playlist.getItem(x);
               if(item != null)
               {
                  final String key = item.getKey();

                  final boolean isCurrentItem = item.isSameAs(currentPlaying);
                  if(activity.audioCacheService.contains(key))
                  {
                     final CacheItem cacheItem = activity.audioCacheService.getItem(key);
                     if(cacheItem.isPlayable())
                     {
                        // Example: with Wi-Fi off, every playable item is marked unplayable even
                        // if cached; with Wi-Fi on, an item whose isCached is false is marked the
                        // same way.
                        final boolean playable = wiFiAvailable && activity.isCached(key);
                        if(!playable)
                        {
                           activity.audioCacheService.setPlayable(key, false);
                           changed = true;
                        }
                     }

                     final CacheState state = cacheItem.getState();
                     // Starting a download does not set changed, so this alone does not refresh
                     // the adapter.
                     if(isOnline && state == CacheState.QUEUED)
                     {
                        if((item.isDownloadable() && !item.getTrackType().isLocal()))
                        {
                           activity.audioCacheService.download(item.getKey(), false, false);
                        }
                     }
                     else if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!sourcesSame || !isCurrentItem))
                     {
                        // An item marked PLAYING or STREAMING that is not the service's current
                        // item on this playlist is reset to STOPPED.
                        activity.audioCacheService.setStatus(key, CacheState.STOPPED);
                        changed = true;
                     }
                  }

                  // This runs whether or not the key was found in the cache; if the service is
                  // neither playing nor paused, the status is left unchanged.
                  if(sourcesSame && isCurrentItem)
                  {
                     if(activity.audioService.isPlaying())
                     {
                        if(activity.audioService.isStreaming())
                        {
                           activity.audioCacheService.setStatus(key, CacheState.STREAMING);
                           changed = true;
                        }
                        else
                        {
                           activity.audioCacheService.setStatus(key, CacheState.PLAYING);
                           changed = true;
                        }
                     }
                     else if(activity.audioService.isPaused())
                     {
                        activity.audioCacheService.setStatus(key, CacheState.PAUSED);
                        changed = true;
                     }
                  }
               }
            }
         }
         else
         {
            // Without a playback service only the playable check runs; no downloads start and no
            // statuses change.
            final int count = activity.playlist.size();
            for(int x = 0; x < count; x++)
            {
               if(isCancelled())
               {
                  break;
               }

               final AudioItem item = activity.playlist.getItem(x);
               if(item != null)
               {
                  final String key = item.getKey();
                  if(activity.audioCacheService.contains(key))
                  {
                     final CacheItem cacheItem = activity.audioCacheService.getItem(key);
                     if(cacheItem.isPlayable())
                     {
                        final boolean playable = wiFiAvailable && activity.isCached(key);
                        if(!playable)
                        {
                           activity.audioCacheService.setPlayable(key, false);
                           changed = true;
                        }
                     }
                  }
               }
            }
         }
      }


      // Boxed because AsyncTask's untyped result is passed to onPostExecute as an Object.
      return new Boolean(changed);
   }

   protected final void onPostExecute(Object result)
   {
      // The list is refreshed only when the task was not cancelled and at least one flag changed;
      // the adapter must be a BaseAdapter for the cast.
      if(!isCancelled())
      {
         final Boolean changed = (Boolean)result;
         if(changed.booleanValue())
         {
            final BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            if(adapter != null)
            {
               adapter.notifyDataSetChanged();
            }
         }
      }
   }

   protected final void onCancelled()
   {
   }
}

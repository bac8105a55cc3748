/*
 * Runs on a background thread over the activity's playlist and syncs each cached item's flags with
 * the network and the playback service. A playable mark is dropped when Wi-Fi is off or the item
 * is not cached, queued items start downloading when online, and PLAYING, STREAMING or PAUSED
 * states follow the service's current item. doInBackground reports whether anything changed, and
 * onPostExecute then refreshes the list adapter. The activity field has no null check, so it has
 * to be set before execute.
 */
package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask2 extends AsyncTask
{
   /**
    * Assigned by the caller rather than a constructor; if it is still null, doInBackground throws.
    */
   Audio47377 activity;

   protected final Object doInBackground(Object[] args)
   {
      boolean changed = false;

      // With no playlist or no cache service nothing is checked and false is returned, so the list
      // is not refreshed.
      if((activity.playlist != null && activity.audioCacheService != null))
      {
         // Both network checks are made once per run, so a change during the loop is only seen on
         // the next run.
         final boolean wiFiAvailable = NetworkUtil.isWifiConnected();
         final boolean isOnline = NetworkUtil.isAvailable();

         if(activity.audioService != null)
         {
            // sourcesSame decides whether the service's current item is for this playlist; if not,
            // items are compared against AudioItem.empty().
            final boolean sourcesSame = activity.playlist.matches(activity.audioService.getPlaylist());
            final AudioItem currentPlaying = sourcesSame ? activity.audioService.getCurrentItem() : AudioItem.empty();

            final int count = activity.playlist.size();
            for(int x = 0; x < count; x++)
            {
               // Checked before each item, so after a cancel the remaining items keep their flags.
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
                        // Example: Wi-Fi off makes every playable item unplayable even when
                        // cached; Wi-Fi on with isCached false does the same.
                        final boolean playable = wiFiAvailable && activity.isCached(key);
                        if(!playable)
                        {
                           activity.audioCacheService.setPlayable(key, false);
                           changed = true;
                        }
                     }

                     final CacheState state = cacheItem.getState();
                     // A started download does not set changed, so it causes no adapter refresh by
                     // itself.
                     if(isOnline && state == CacheState.QUEUED)
                     {
                        if((item.isDownloadable() && !item.getTrackType().isLocal()))
                        {
                           activity.audioCacheService.download(item.getKey(), false, false);
                        }
                     }
                     else if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!sourcesSame || !isCurrentItem))
                     {
                        // An item still marked PLAYING or STREAMING that is not the service's
                        // current item on this playlist drops back to STOPPED.
                        activity.audioCacheService.setStatus(key, CacheState.STOPPED);
                        changed = true;
                     }
                  }

                  // Applied even when the key was not in the cache; a service that is neither
                  // playing nor paused leaves the status as it was.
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
            // With no playback service only the playable check is made; no downloads or status
            // changes happen.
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


      // Boxed to fit AsyncTask's untyped result, which onPostExecute reads back as an Object.
      return new Boolean(changed);
   }

   protected final void onPostExecute(Object result)
   {
      // Refreshes only when the task was not cancelled and something changed; the list adapter has
      // to be a BaseAdapter for the cast.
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

/*
 * Reconciles each playlist entry's cache record with the network state and the playback service on
 * a background thread, then refreshes the list on the UI thread if any record was written.
 * doInBackground walks the playlist once: it clears playable marks that no longer hold, starts
 * downloads for queued entries on Wi-Fi, stops stale PLAYING or STREAMING records and stamps the
 * current item's status. onPostExecute reads the Boolean that doInBackground returns. activity
 * must be assigned before execute, because it is read without a null check.
 */
package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class AudioCacheTask extends AsyncTask
{
	Audio47377 activity;
	
    protected Object doInBackground(Object params[])
    {
        boolean changed = false;
        // With no playlist or no cache service nothing is checked and false is returned, so the
        // list is not refreshed.
        if(activity.playlist != null && activity.audioCacheService != null) {
	        boolean online = NetworkUtil.isAvailable();
	        boolean onWifi = NetworkUtil.isWifiConnected();
	        if(activity.audioService != null) {
		        boolean samePlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
		        // When the service plays another playlist, isCurrent is compared against this
		        // placeholder, and the current-item branch below is skipped anyway because
		        // samePlaylist is false.
		        AudioItem currentItem = samePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
		        int count = activity.playlist.size();
		        int j = 0;
		        do {
			        // Cancellation is checked before each item, so a cancelled task stops between
			        // items.
			        if(j >= count || isCancelled()) {
			        	break;
			        } 
		            AudioItem item = activity.playlist.getItem(j);
		            if(item != null)
		            {
		                String key = item.getKey();
		                boolean isCurrent = item.isSameAs(currentItem);
		                
		                if(activity.audioCacheService.contains(key))
		                {
		                    CacheItem cacheitem = activity.audioCacheService.getItem(key);
		                    // A record stays playable only while the network is up and
		                    // activity.isCached(key) is true; otherwise it is marked unplayable,
		                    // so offline every playable record found is cleared.
		                    if(cacheitem.isPlayable() && !(online && activity.isCached(key))) {
		                    	activity.audioCacheService.setPlayable(key, false);
		                        changed = true;
		                    }
		                    CacheState cachestate = cacheitem.getState();
		                    // Only on Wi-Fi are queued entries for cacheable, non-local items
		                    // passed to download.
		                    if(onWifi && cachestate == CacheState.QUEUED)
		                    {
		                    	if(item.isDownloadable() && !item.getTrackType().isLocal()) {
		                    		activity.audioCacheService.download(item.getKey(), false, false);
		                        }
		                    } else if(cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING)
		                    {
		                        // Only the current item of the service's own playlist may stay
		                        // PLAYING or STREAMING, and any other such record is set to
		                        // STOPPED.
		                        if(!samePlaylist || !isCurrent)
		                        {
		                        	activity.audioCacheService.setStatus(key, CacheState.STOPPED);
		                            changed = true;
		                        }
		                    }
		                }
		                // This status is written whether or not the key was found in the cache
		                // service; when the service is neither playing nor paused, the status is
		                // left as it is.
		                if(samePlaylist && isCurrent)
		                {
		                    if(activity.audioService.isPlaying())
		                    {
		                        if(activity.audioService.isStreaming())
		                        {
		                        	activity.audioCacheService.setStatus(key, CacheState.STREAMING);
		                            changed = true;
		                        } else
		                        {
		                        	activity.audioCacheService.setStatus(key, CacheState.PLAYING);
		                            changed = true;
		                        }
		                    } else
		                    if(activity.audioService.isPaused())
		                    {
		                    	activity.audioCacheService.setStatus(key, CacheState.PAUSED);
		                        changed = true;
		                    }
		                }
		            }
		            j++;
			    } while(true);
		    } else {
		    	// Without a playback service only the playable marks are checked, and no status or
		    	// download changes are made.
		    	int count = activity.playlist.size();
		    	int j = 0;
		    	while(j < count) {
		    		if(isCancelled())
		    			break;
		    		AudioItem item = activity.playlist.getItem(j);
		    		if(item != null) {
						String key = item.getKey();
		                if(activity.audioCacheService.contains(key) && activity.audioCacheService.getItem(key).isPlayable() && !(online && activity.isCached(key))) {
		                	activity.audioCacheService.setPlayable(key, false);
		                    changed = true;
		               }
		            }
		            j++;
		        }
		    }
	    }
        // changed is true whenever any record was written, even if it received the value it
        // already had.
        return new Boolean(changed);
    }

    protected void onCancelled()
    {
    }

    protected void onPostExecute(Object result)
    {
        Boolean changed = (Boolean)result;

        // The adapter is asked to redraw only after an uncancelled run that wrote something.
        if(!isCancelled() && changed) {
        	BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}

package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings cache entries in line with the network state and the service's current item. Returns true
 * when any entry changed.
 */
final class AudioCacheTask extends AsyncTask
{
	Audio47377 activity;
	
    protected Object doInBackground(Object aobj[])
    {
        boolean flag = false;
        // Without a playlist or a cache service nothing is checked, and false is returned.
        if(activity.playlist != null && activity.audioCacheService != null) {
	        boolean flag1 = NetworkUtil.isAvailable();
	        boolean flag2 = NetworkUtil.isWifiConnected();
	        if(activity.audioService != null) {
		        boolean flag3 = activity.playlist.matches(activity.audioService.getPlaylist());
		        // If the service plays another playlist, the empty item matches nothing, so no
		        // entry counts as current.
		        AudioItem audioitem = flag3 ? activity.audioService.getCurrentItem() : AudioItem.empty();
		        int i = activity.playlist.size();
		        int j = 0;
		        do {
			        // Cancellation is checked before each item. A cancelled pass stops part way
			        // and keeps the changes made so far.
			        if(j >= i || isCancelled()) {
			        	break;
			        } 
		            AudioItem audioitem1 = activity.playlist.getItem(j);
		            if(audioitem1 != null)
		            {
		                String s = audioitem1.getKey();
		                boolean flag4 = audioitem1.isSameAs(audioitem);
		                
		                if(activity.audioCacheService.contains(s))
		                {
		                    CacheItem cacheitem = activity.audioCacheService.getItem(s);
		                    // An entry stays cached only while connected and while its file
		                    // exists. With no connection, every cached entry is unmarked.
		                    if(cacheitem.isPlayable() && !(flag1 && activity.isCached(s))) {
		                    	activity.audioCacheService.setPlayable(s, false);
		                        flag = true;
		                    }
		                    CacheState cachestate = cacheitem.getState();
		                    // Only on Wi-Fi are queued entries for cacheable, non-local items
		                    // passed to updateQueue.
		                    if(flag2 && cachestate == CacheState.QUEUED)
		                    {
		                    	if(audioitem1.isDownloadable() && !audioitem1.getTrackType().isLocal()) {
		                    		activity.audioCacheService.download(audioitem1.getKey(), false, false);
		                        }
		                    } else if(cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING)
		                    {
		                        // A playing or streaming mark is stopped on every item except the
		                        // service's current one.
		                        if(!flag3 || !flag4)
		                        {
		                        	activity.audioCacheService.setStatus(s, CacheState.STOPPED);
		                            flag = true;
		                        }
		                    }
		                }
		                // The current item takes the service's live state. If the service is
		                // neither playing nor paused, the entry is left unchanged.
		                if(flag3 && flag4)
		                {
		                    if(activity.audioService.isPlaying())
		                    {
		                        if(activity.audioService.isStreaming())
		                        {
		                        	activity.audioCacheService.setStatus(s, CacheState.STREAMING);
		                            flag = true;
		                        } else
		                        {
		                        	activity.audioCacheService.setStatus(s, CacheState.PLAYING);
		                            flag = true;
		                        }
		                    } else
		                    if(activity.audioService.isPaused())
		                    {
		                    	activity.audioCacheService.setStatus(s, CacheState.PAUSED);
		                        flag = true;
		                    }
		                }
		            }
		            j++;
			    } while(true);
		    } else {
		    	// With no audio service, only the cached flag is checked.
		    	int i = activity.playlist.size();
		    	int j = 0;
		    	while(j < i) {
		    		if(isCancelled())
		    			break;
		    		AudioItem audioitem = activity.playlist.getItem(j);
		    		if(audioitem != null) {
						String s = audioitem.getKey();
		                if(activity.audioCacheService.contains(s) && activity.audioCacheService.getItem(s).isPlayable() && !(flag1 && activity.isCached(s))) {
		                	activity.audioCacheService.setPlayable(s, false);
		                    flag = true;
		               }
		            }
		            j++;
		        }
		    }
	    }
        return new Boolean(flag);
    }

    protected void onCancelled()
    {
    }

    /**
     * The list is refreshed only when the pass was not cancelled and changed something.
     */
    protected void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;

        if(!isCancelled() && boolean1) {
        	BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}

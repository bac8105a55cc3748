/*
 * Runs on a background thread and brings each playlist entry's cache record in line with network
 * and playback state. It sets a Boolean when any record was changed. The list adapter is asked to
 * redraw only when that Boolean is true and the task was not cancelled. Everything goes through
 * the shared Audio47377 instance, so the activity field is dereferenced without a check and must
 * be assigned before execution.
 */
package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTaskV2 extends AsyncTask {
		Audio47377 activity;

		protected Object doInBackground(Object[] params) {
			
			boolean changed = false;
			// A missing playlist or cache service ends the pass at once with false.
			if((activity.playlist == null) || (activity.audioCacheService == null))
				return new Boolean(changed);
			
			// Connectivity is read once up front, so all entries in one pass see the same online
			// and Wi-Fi values.
			boolean online = NetworkUtil.isAvailable();
			boolean wifi = NetworkUtil.isWifiConnected();
			
			if(activity.audioService != null)
			{
				// When the service plays a different playlist, playing becomes AudioItem.empty()
				// and no entry receives a live status below.
				boolean current = activity.playlist.matches(activity.audioService.getPlaylist());
				AudioItem playing = current ? activity.audioService.getCurrentItem() : AudioItem.empty();
				
				int n = activity.playlist.size();
				for(int j = 0; j < n; ++j)
				{
					// The task can be stopped between any two items; work already done on earlier
					// items stays applied.
					if(isCancelled())
						return new Boolean(changed);
					
					AudioItem ai = activity.playlist.getItem(j);
					if(ai != null)
					{
						String name = ai.getKey();
						boolean eq = ai.isSameAs(playing);
						if(activity.audioCacheService.contains(name))
						{
							CacheItem ci = activity.audioCacheService.getItem(name);
							
							// items that can no longer be reached are marked unplayable
							if(ci.isPlayable() && !(online && activity.isCached(name)))
							{
								activity.audioCacheService.setPlayable(name, false);
								changed = true;
							}
							
							CacheState cs = ci.getState();
							// QUEUED records download only when on Wi-Fi and the track is
							// downloadable and not local; off Wi-Fi they go to the else branch,
							// which ignores them.
							if(wifi && (cs == CacheState.QUEUED))
							{
								if(ai.isDownloadable() && !ai.getTrackType().isLocal())
									activity.audioCacheService.download(ai.getKey(), false, false);
							}
							else 
							{
								if((cs == CacheState.PLAYING) || (cs == CacheState.STREAMING))
								{
									// Stale PLAYING or STREAMING marks become STOPPED unless this
									// is the exact item the service holds on this playlist.
									if(!current || !eq)
									{
										activity.audioCacheService.setStatus(name, CacheState.STOPPED);
										changed = true;
									}
								}
							}
						}

						// Live service state decides the status: streaming playback gives
						// STREAMING, other playback gives PLAYING, pause gives PAUSED, and
						// anything else sets nothing.
						if(current && eq)
						{
							if(activity.audioService.isPlaying())
							{
								if(activity.audioService.isStreaming())
								{
									activity.audioCacheService.setStatus(name, CacheState.STREAMING);
									changed = true;
								}
								else
								{
									activity.audioCacheService.setStatus(name, CacheState.PLAYING);
									changed = true;
								}
							}
							else if(activity.audioService.isPaused())
							{
								activity.audioCacheService.setStatus(name, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			}
			else
			{
				// With no playback service bound, the pass only updates playability.
				int n = activity.playlist.size();
				for(int j = 0; j < n; ++j)
				{
					if(isCancelled())
						return new Boolean(changed);
					
					AudioItem ai = activity.playlist.getItem(j);
					if(ai != null)
					{
						String name = ai.getKey();
						if(activity.audioCacheService.contains(name))
						{
							CacheItem ci = activity.audioCacheService.getItem(name);
							if(ci.isPlayable() && !(online && activity.isCached(name)))
							{
								activity.audioCacheService.setPlayable(name, false);
								changed = true;
							}
						}
					}
				}
			}
			
			
			return new Boolean(changed);
		}
		
		protected void onPostExecute(Object notify) {
			Boolean refresh = (Boolean)notify;
			// A cancelled task or a false result leaves the list as it is; a null adapter is also
			// skipped.
			if(!isCancelled() && refresh)
			{
				BaseAdapter current = (BaseAdapter)activity.getListAdapter();
				if(current != null)
	       			current.notifyDataSetChanged();
			}
		}
		
		protected void onCancelled() {
			
		}
	}

/*
 * Checks the activity's playlist against the cache service on a background thread, then refreshes
 * the list view if anything changed. doInBackground walks each playlist item. It marks cached
 * entries unplayable, starts queued downloads on Wi-Fi, and sets each entry's status from the
 * playback service. onPostExecute calls notifyDataSetChanged when the returned flag is true. All
 * state is read and written through the Audio47377 activity field, so that field must be set
 * before the task runs.
 */
package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {
		Audio47377 activity;

		protected Object doInBackground(Object[] params) {
			
			boolean changed = false;
			// With no playlist or no bound cache service there is nothing to check, so the pass
			// reports no change.
			if((activity.playlist == null) || (activity.audioCacheService == null))
				return new Boolean(changed);
			
			// Network state is read once, so every item in this pass is judged against the same
			// values.
			boolean online = NetworkUtil.isAvailable();
			boolean wifi = NetworkUtil.isWifiConnected();
			
			if(activity.audioService != null)
			{
				// current is true only when the service is on this same playlist; when false,
				// playing is AudioItem.empty() and the current && eq block below is skipped.
				boolean current = activity.playlist.matches(activity.audioService.getPlaylist());
				AudioItem playing = current ? activity.audioService.getCurrentItem() : AudioItem.empty();
				
				int n = activity.playlist.size();
				for(int j = 0; j < n; ++j)
				{
					// Checked before each item so a cancelled pass stops early.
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
							// On Wi-Fi a QUEUED entry starts a download, but only for
							// downloadable, non-local tracks; every other case falls through to
							// the stopped check.
							if(wifi && (cs == CacheState.QUEUED))
							{
								if(ai.isDownloadable() && !ai.getTrackType().isLocal())
									activity.audioCacheService.download(ai.getKey(), false, false);
							}
							else 
							{
								if((cs == CacheState.PLAYING) || (cs == CacheState.STREAMING))
								{
									// A leftover PLAYING or STREAMING mark is reset to STOPPED
									// when the service is on another playlist or another item.
									if(!current || !eq)
									{
										activity.audioCacheService.setStatus(name, CacheState.STOPPED);
										changed = true;
									}
								}
							}
						}

						// Runs whether or not contains(name) was true. Example: playing and
						// streaming gives STREAMING, playing only gives PLAYING, paused gives
						// PAUSED, and any other state leaves the status as it was.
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
				// Without a playback service only the playability check runs; statuses and
				// downloads are left alone.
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
			// The adapter is refreshed only for a true result, and a null adapter is skipped.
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

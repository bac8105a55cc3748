package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background cache and state sync. activity must be set before execute(), because it is
 * dereferenced with no null check.
 */
final class CacheRefreshTaskV2 extends AsyncTask {
		Audio47021 activity;

		/**
		 * Returns whether any entry changed. A cancelled run returns the partial result. It never
		 * returns null, so the unboxing in onPostExecute holds.
		 */
		protected Object doInBackground(Object[] params) {
			
			boolean changed = false;
			if((activity.playlist == null) || (activity.cacheService == null))
				return new Boolean(changed);
			
			// Network state is sampled once, so every item in the pass is judged against the same
			// snapshot.
			boolean online = NetworkUtils.isOnline();
			boolean wifi = NetworkUtils.isOnWifi();
			
			if(activity.audioService != null)
			{
				boolean current = activity.playlist.isSameAs(activity.audioService.getPlaylist());
				// When the service holds another playlist, the empty item stands in, so eq never
				// marks an item as current.
				AudioItem playing = current ? activity.audioService.getCurrentItem() : AudioItem.empty();
				
				int n = activity.playlist.size();
				for(int j = 0; j < n; ++j)
				{
					// Checked before each item, so cancellation takes effect between items and
					// never partway through one.
					if(isCancelled())
						return new Boolean(changed);
					
					AudioItem ai = activity.playlist.get(j);
					if(ai != null)
					{
						String name = ai.getFileName();
						boolean eq = ai.isSameAs(playing);
						if(activity.cacheService.contains(name))
						{
							CacheItem ci = activity.cacheService.getItem(name);
							
							// items that can no longer be reached are marked unplayable
							if(ci.isPlayable() && !(online && activity.isReachable(name)))
							{
								activity.cacheService.setPlayable(name, false);
								changed = true;
							}
							
							CacheState cs = ci.getState();
							// Only a QUEUED item on wifi starts a download, and only if caching is
							// on and its source is not local.
							if(wifi && (cs == CacheState.QUEUED))
							{
								if(ai.isCachingEnabled() && !ai.getSource().isLocal())
									activity.cacheService.download(ai.getFileName(), false, false);
							}
							else 
							{
								// Stale PLAYING or STREAMING flags on any item other than the
								// current one are reset to STOPPED.
								if((cs == CacheState.PLAYING) || (cs == CacheState.STREAMING))
								{
									if(!current || !eq)
									{
										activity.cacheService.setStatus(name, CacheState.STOPPED);
										changed = true;
									}
								}
							}
						}

						// Rewritten every pass, so changed stays true while the current item plays
						// or is paused.
						if(current && eq)
						{
							if(activity.audioService.isPlaying())
							{
								if(activity.audioService.isStreaming())
								{
									activity.cacheService.setStatus(name, CacheState.STREAMING);
									changed = true;
								}
								else
								{
									activity.cacheService.setStatus(name, CacheState.PLAYING);
									changed = true;
								}
							}
							else if(activity.audioService.isPaused())
							{
								activity.cacheService.setStatus(name, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			}
			else
			{
				// Without a playback service, only the reachability check runs.
				int n = activity.playlist.size();
				for(int j = 0; j < n; ++j)
				{
					if(isCancelled())
						return new Boolean(changed);
					
					AudioItem ai = activity.playlist.get(j);
					if(ai != null)
					{
						String name = ai.getFileName();
						if(activity.cacheService.contains(name))
						{
							CacheItem ci = activity.cacheService.getItem(name);
							if(ci.isPlayable() && !(online && activity.isReachable(name)))
							{
								activity.cacheService.setPlayable(name, false);
								changed = true;
							}
						}
					}
				}
			}
			
			
			return new Boolean(changed);
		}
		
		/**
		 * Runs on the UI thread. The adapter is refreshed only when something changed and the task
		 * was not cancelled.
		 */
		protected void onPostExecute(Object notify) {
			Boolean refresh = (Boolean)notify;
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

/*
 * Runs off the UI thread to bring the cache service's per-item flags in line with the network
 * state and, when the audio service is bound, with its playback. If any flag changed, it then
 * refreshes the activity's list adapter on the UI thread. It reads the activity's playlist,
 * audioCacheService and audioService fields, so activity must be set before execute. Playable
 * flags are cleared unless the device is on Wi-Fi and activity.isCached agrees; queued entries
 * start downloading when online; stale playing or streaming entries are stopped; the current item
 * gets its live status.
 */
package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusSyncTask extends AsyncTask
{

	/**
	 * Must be assigned before execute, because doInBackground dereferences it without a null
	 * check.
	 */
	Audio47377 activity;

	CacheStatusSyncTask()
	{
	}

	// Brings the cache entries of the playlist in line with the player's state; returns whether anything changed
	@Override
	protected final Object doInBackground(Object params[])
	{
		boolean result;
		boolean playableCleared;
		int j;
		// With no playlist or no cache service there is nothing to sync, so the result is false
		// and the adapter is not refreshed.
		if (activity.playlist == null || activity.audioCacheService == null)
		{
			result = false;
		} else
		{
			// Network state is read once per run, so every item in this pass sees the same values.
			boolean onWifi = NetworkUtil.isWifiConnected();
			boolean online = NetworkUtil.isAvailable();
			if (activity.audioService != null)
			{
				boolean samePlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
				AudioItem currentItem;
				int count;
				boolean changed;
				// The current item counts only when this playlist matches the service's. With
				// samePlaylist false, the status branches below never run.
				if (samePlaylist)
				{
					currentItem = activity.audioService.getCurrentItem();
				} else
				{
					currentItem = AudioItem.empty();
				}
				count = activity.playlist.size();
				changed = false;
				// isCancelled is checked for each item, so a cancel ends the loop early; changes
				// already made stay in place.
				for (int k = 0; k < count && !isCancelled(); k++)
				{
					AudioItem item = activity.playlist.getItem(k);
					if (item != null)
					{
						String key = item.getKey();
						boolean isCurrent = item.isSameAs(currentItem);
						boolean changedAfterItem;
						if (activity.audioCacheService.contains(key))
						{
							CacheItem cacheitem = activity.audioCacheService.getItem(key);
							// A playable entry loses the flag when off Wi-Fi or when
							// activity.isCached returns false. For example, with onWifi false,
							// every playable entry is cleared whatever isCached says.
							if (cacheitem.isPlayable() && (!onWifi || !activity.isCached(key)))
							{
								activity.audioCacheService.setPlayable(key, false);
								changed = true;
							}
							CacheState cachestate = cacheitem.getState();
							// Queued entries download only when downloads are allowed, the item is
							// downloadable and its source is not local.
							if (online && cachestate == CacheState.QUEUED)
							{
								if (item.isDownloadable() && !item.getTrackType().isLocal())
								{
									activity.audioCacheService.download(item.getKey(), false, false);
								}
							} else
							if (cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING)
							{
								// Entries left PLAYING or STREAMING for an item that is no longer
								// current are reset to STOPPED.
								if (!samePlaylist || !isCurrent)
								{
									activity.audioCacheService.setStatus(key, CacheState.STOPPED);
									changed = true;
								}
							}
						}
						changedAfterItem = changed;
						if (samePlaylist)
						{
							if (isCurrent)
							{
								// While playing, the current item becomes STREAMING or PLAYING;
								// when paused, it becomes PAUSED. Setting the status counts as a
								// change even if the status was already the same.
								if (activity.audioService.isPlaying())
								{
									if (activity.audioService.isStreaming())
									{
										activity.audioCacheService.setStatus(key, CacheState.STREAMING);
										changedAfterItem = true;
									} else
									{
										activity.audioCacheService.setStatus(key, CacheState.PLAYING);
										changedAfterItem = true;
									}
								} else
								{
									changedAfterItem = changed;
									if (activity.audioService.isPaused())
									{
										activity.audioCacheService.setStatus(key, CacheState.PAUSED);
										changedAfterItem = true;
									}
								}
							} else
							{
								changedAfterItem = changed;
							}
						}
						// changed accumulates over all items; once true it stays true.
						changed = changedAfterItem;
					}
				}

				result = changed;
			} else
			{
				// Without a bound audio service, only the playable flags are brought in line;
				// statuses and downloads are left alone.
				int count = activity.playlist.size();
				playableCleared = false;
				for (j = 0; j < count && !isCancelled(); j++)
				{
					AudioItem item = activity.playlist.getItem(j);
					if (item != null)
					{
						String key = item.getKey();
						if (activity.audioCacheService.contains(key) && activity.audioCacheService.getItem(key).isPlayable() && (!onWifi || !activity.isCached(key)))
						{
							activity.audioCacheService.setPlayable(key, false);
							playableCleared = true;
						}
					}
				}

				result = playableCleared;
			}
		}
		// Boxed because the raw AsyncTask passes Objects; onPostExecute unboxes it.
		return new Boolean(result);
	}

	@Override
	protected final void onCancelled()
	{
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean changed = (Boolean)result;
		// Runs on the UI thread. The adapter is notified only if the task was not cancelled and
		// something changed.
		if (!isCancelled() && changed.booleanValue())
		{
			BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
			if (baseadapter != null)
			{
				baseadapter.notifyDataSetChanged();
				return;
			}
		}
	}
}

package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusSyncTask extends AsyncTask
{

	/**
	 * Must be set before execute, because doInBackground dereferences it right away.
	 */
	Audio47377 activity;

	CacheStatusSyncTask()
	{
	}

	// Brings the cache entries of the playlist in line with the player's state; returns whether anything changed
	@Override
	protected final Object doInBackground(Object aobj[])
	{
		boolean flag;
		boolean flag1;
		int j;
		// Without a playlist or cache service nothing can change, so the result is false.
		if (activity.playlist == null || activity.audioCacheService == null)
		{
			if (activity.playlist != null)
			{
				AudioCacheService audiocacheservice = activity.audioCacheService;
			}
			flag = false;
		} else
		{
			// Wi-Fi and download permission are read once per run, not once per item.
			boolean flag2 = NetworkUtil.isWifiConnected();
			boolean flag4 = NetworkUtil.isAvailable();
			if (activity.audioService != null)
			{
				boolean flag5 = activity.playlist.matches(activity.audioService.getPlaylist());
				AudioItem audioitem;
				int i;
				boolean flag7;
				// The current item counts only when this playlist matches the service's. With
				// flag5 false, the status branches below never run.
				if (flag5)
				{
					audioitem = activity.audioService.getCurrentItem();
				} else
				{
					audioitem = AudioItem.empty();
				}
				i = activity.playlist.size();
				flag7 = false;
				// The loop stops early on cancel. Changes already made stay made and are still
				// reported in the result.
				for (int k = 0; k < i && !isCancelled(); k++)
				{
					AudioItem audioitem1 = activity.playlist.getItem(k);
					// Null playlist entries are skipped.
					if (audioitem1 != null)
					{
						String s1 = audioitem1.getKey();
						boolean flag9 = audioitem1.isSameAs(audioitem);
						boolean flag10;
						if (activity.audioCacheService.contains(s1))
						{
							CacheItem cacheitem = activity.audioCacheService.getItem(s1);
							// A cached entry loses playable when off Wi-Fi, or when it is not in
							// use.
							if (cacheitem.isPlayable() && (!flag2 || !activity.isCached(s1)))
							{
								activity.audioCacheService.setPlayable(s1, false);
								flag7 = true;
							}
							CacheState cachestate = cacheitem.getState();
							// Queued entries download only when downloads are allowed, the item is
							// downloadable and its source is not local.
							if (flag4 && cachestate == CacheState.QUEUED)
							{
								if (audioitem1.isDownloadable() && !audioitem1.getTrackType().isLocal())
								{
									activity.audioCacheService.download(audioitem1.getKey(), false, false);
								}
							} else
							if (cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING)
							{
								// A PLAYING or STREAMING entry that is not the service's current
								// item is reset to STOPPED.
								if (!flag5 || !flag9)
								{
									activity.audioCacheService.setStatus(s1, CacheState.STOPPED);
									flag7 = true;
								}
							}
						}
						flag10 = flag7;
						if (flag5)
						{
							if (flag9)
							{
								// The current item gets STREAMING, PLAYING or PAUSED. When the
								// service is neither playing nor paused, its status is left
								// untouched.
								if (activity.audioService.isPlaying())
								{
									if (activity.audioService.isStreaming())
									{
										activity.audioCacheService.setStatus(s1, CacheState.STREAMING);
										flag10 = true;
									} else
									{
										activity.audioCacheService.setStatus(s1, CacheState.PLAYING);
										flag10 = true;
									}
								} else
								{
									flag10 = flag7;
									if (activity.audioService.isPaused())
									{
										activity.audioCacheService.setStatus(s1, CacheState.PAUSED);
										flag10 = true;
									}
								}
							} else
							{
								flag10 = flag7;
							}
						}
						// flag7 accumulates over all items; once true it stays true.
						flag7 = flag10;
					}
				}

				flag = flag7;
			} else
			{
				// Without a player service, only the playable pass runs. Statuses and downloads
				// are left alone.
				int i1 = activity.playlist.size();
				flag1 = false;
				for (j = 0; j < i1 && !isCancelled(); j++)
				{
					AudioItem audioitem2 = activity.playlist.getItem(j);
					if (audioitem2 != null)
					{
						String s = audioitem2.getKey();
						if (activity.audioCacheService.contains(s) && activity.audioCacheService.getItem(s).isPlayable() && (!flag2 || !activity.isCached(s)))
						{
							activity.audioCacheService.setPlayable(s, false);
							flag1 = true;
						}
					}
				}

				flag = flag1;
			}
		}
		return new Boolean(flag);
	}

	@Override
	protected final void onCancelled()
	{
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		Boolean boolean1 = (Boolean)obj;
		// The adapter is refreshed only when something changed and the task was not cancelled. A
		// null adapter is ignored.
		if (!isCancelled() && boolean1.booleanValue())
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

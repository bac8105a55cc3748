package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service and loads this activity's own cache file.
 */
final class CacheServiceConnectionV2 implements ServiceConnection {
	final Audio47040 activity;
	
	CacheServiceConnectionV2(Audio47040 context) {
		activity = context;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.cacheService = (AudioCacheService) ((ServiceBinder)service).getService();
		activity.cacheServiceBound = true;
		
		// The file name is tied to this activity, so each activity keeps its own cache data.
		activity.cacheService.requestCache("Audio47040_cache.dat");
		activity.refreshCacheInfo();
	}

	public void onServiceDisconnected(ComponentName name) {
		activity.cacheServiceBound = false;
		// Any running refresh task is cancelled before the cache info is rebuilt.
		activity.cancelCacheRefresh();
		activity.refreshCacheInfo();
	}

}

/*
 * On connect, it stores the bound cache service, sets cacheServiceConnected and asks the service
 * to load the named cache file. On disconnect, it clears that flag and sets cacheStore to null.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
	final Audio47377 activity;
	
	CacheServiceConnection(Audio47377 context) {
		activity = context;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.audioCacheService = (AudioCacheService) ((ServiceBinder)service).getService();
		activity.cacheServiceConnected = true;
		
		activity.audioCacheService.requestCache("Audio47021_cache.dat");
	}

	public void onServiceDisconnected(ComponentName name) {
		activity.cacheServiceConnected = false;
		activity.cacheStore = null;
	}

}

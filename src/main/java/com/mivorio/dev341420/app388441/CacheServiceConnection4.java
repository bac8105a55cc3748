/*
 * Stores the bound cache service on the activity and at once requests its cache data file. On
 * disconnect it clears the flag and the activity's cacheStore.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Tracks whether the cache service is bound, with cacheServiceConnected as the flag.
 */
final class CacheServiceConnection4 implements ServiceConnection {
	final Audio47377 activity;
	CacheServiceConnection4(Audio47377 activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ServiceBinder b = (ServiceBinder) service;
		activity.audioCacheService = (AudioCacheService) b.getService();
		activity.cacheServiceConnected = true;
		activity.audioCacheService.requestCache("Audio48415_cache.dat");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.cacheServiceConnected = false;
		// audioCacheService itself stays assigned after disconnect.
		activity.cacheStore = null;
	}
}

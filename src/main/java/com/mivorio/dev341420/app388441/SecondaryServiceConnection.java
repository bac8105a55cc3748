/*
 * Binds the activity to the audio cache service. On connect it stores the service, marks it bound
 * and asks it to load the cache from a named file. On disconnect it clears the flag and drops the
 * activity's cache store.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryServiceConnection
	implements ServiceConnection
{

	final Audio47377 activity;

	SecondaryServiceConnection(Audio47377 audio)
	{
		activity = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
		activity.cacheServiceConnected = true;
		activity.audioCacheService.requestCache("Audio46995_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname)
	{
		// Clears the bound flag and drops the cache store.
		activity.cacheServiceConnected = false;
		activity.cacheStore = null;
	}
}

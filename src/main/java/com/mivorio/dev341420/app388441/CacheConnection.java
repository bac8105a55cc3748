/*
 * Links Audio47377 to AudioCacheService. On connect it stores the service, sets the connected flag
 * and requests a named cache file. On disconnect it clears the flag and drops cacheStore.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection
{
	final Audio47377 audio;

	CacheConnection(Audio47377 audio)
	{
		this.audio = audio;
	}

	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		audio.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
		audio.cacheServiceConnected = true;
		audio.audioCacheService.requestCache("Audio46800_cache.dat");
	}

	public final void onServiceDisconnected(ComponentName name)
	{
		audio.cacheServiceConnected = false;
		audio.cacheStore = null;
	}
}

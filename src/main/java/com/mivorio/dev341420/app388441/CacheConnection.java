package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection
{
	final Audio46800 audio;

	CacheConnection(Audio46800 audio)
	{
		this.audio = audio;
	}

	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		audio.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
		audio.cacheServiceBound = true;
		// The cache file name is fixed, so every connection asks for the same file.
		audio.cacheService.requestCache("Audio46800_cache.dat");
		audio.getPlayOrder();
	}

	public final void onServiceDisconnected(ComponentName name)
	{
		audio.cacheServiceBound = false;
		// The service reference is dropped on disconnect as well as the flag.
		audio.clearCacheService();
		audio.getPlayOrder();
	}
}

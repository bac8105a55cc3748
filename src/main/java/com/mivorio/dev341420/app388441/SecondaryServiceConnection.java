package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryServiceConnection
	implements ServiceConnection
{

	final Audio46995 activity;

	SecondaryServiceConnection(Audio46995 audio)
	{
		activity = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		// The binder must be a ServiceBinder holding an AudioCacheService, or this cast throws.
		activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
		activity.cacheBound = true;
		// The cache is requested under this activity's own file name.
		activity.cacheService.requestCache("Audio46995_cache.dat");
		Audio46995 audio46995_1 = activity;
		Audio46995.getPlayOrder();
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname)
	{
		// Clears the bound flag and hands cleanup to clearCacheService.
		activity.cacheBound = false;
		Audio46995.clearCacheService(activity);
		Audio46995 audio46995_1 = activity;
		Audio46995.getPlayOrder();
	}
}

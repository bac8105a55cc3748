/*
 * Binds Audio47377 to the cache service: on connect it stores the service, marks it connected,
 * requests the cache and refreshes the cache state; on disconnect it clears the flag and the cache
 * store.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3
    implements ServiceConnection
{

    final Audio47377 activity;

    CacheServiceConnection3(Audio47377 audio)
    {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheServiceConnected = true;
        // Loads the cache file named for this activity.
        activity.audioCacheService.requestCache("Audio47377_cache.dat");
        // Comes after the fields are set and the cache is requested, so the refresh can reach the
        // bound service.
        activity.refreshCacheState();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.cacheServiceConnected = false;
        activity.cacheStore = null;
    }
}

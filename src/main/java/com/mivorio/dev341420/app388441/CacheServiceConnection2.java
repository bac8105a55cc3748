/*
 * Binds Audio47377 to the cache service: on connect it stores the service from the ServiceBinder,
 * sets the connected flag and requests a named cache file; on disconnect it clears the flag and
 * cacheStore.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {
    final Audio47377 activity;

    CacheServiceConnection2(Audio47377 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheServiceConnected = true;
        // Follows the field assignment, since the request goes through audioCacheService.
        activity.audioCacheService.requestCache("Audio47133_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        activity.cacheServiceConnected = false;
        activity.cacheStore = null;
    }
}

package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On connect, requests the cache file "Audio47133_cache.dat"; on disconnect, clears the flag and
 * the cache state.
 */
final class CacheServiceConnection2 implements ServiceConnection {
    final Audio47133 activity;

    CacheServiceConnection2(Audio47133 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheBound = true;
        activity.cacheService.requestCache("Audio47133_cache.dat");
        Audio47133.getPlayOptions();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        activity.cacheBound = false;
        activity.clearCacheState();
        Audio47133.getPlayOptions();
    }
}

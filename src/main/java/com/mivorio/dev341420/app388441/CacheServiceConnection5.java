/*
 * Stores the bound cache service on the player, marks it connected and asks it to load the named
 * cache file. On disconnect it clears the flag and cacheStore but leaves audioCacheService set.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5 implements ServiceConnection {
    final Audio47377 player;

    CacheServiceConnection5(Audio47377 player) {
        super();
        this.player = player;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        player.audioCacheService = (AudioCacheService) ((ServiceBinder)service).getService();
        player.cacheServiceConnected = true;

        player.audioCacheService.requestCache("Audio48487_cache.dat");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        player.cacheServiceConnected = false;
        player.cacheStore = null;
    }
}

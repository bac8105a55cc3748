package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5 implements ServiceConnection {
    final Audio48487 player;

    CacheServiceConnection5(Audio48487 player) {
        super();
        this.player = player;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        player.cacheService = (AudioCacheService) ((ServiceBinder)service).getService();
        player.cacheBound = true;

        // Requests the cache stored under this activity's own file name.
        player.cacheService.requestCache("Audio48487_cache.dat");
        player.getSavedPlaylistId();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // On disconnect both the bound flag and the cached state are cleared.
        player.cacheBound = false;
        player.clearCacheState();
        player.getSavedPlaylistId();
    }
}

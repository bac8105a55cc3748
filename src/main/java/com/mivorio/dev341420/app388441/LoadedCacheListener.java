package com.mivorio.dev341420.app388441;

/**
 * Passes the status changes of a map read from a cache file on as STATUS_CHANGE broadcasts of the
 * service whose loader receiver installed it.
 */
public class LoadedCacheListener implements CacheListener {
    private final AudioCacheService$AudioCacheLoaderReceiver receiver;

    public LoadedCacheListener(AudioCacheService$AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(String uri, CacheState status) {
        receiver.service.broadcastStatusChange(uri, status);
    }
}

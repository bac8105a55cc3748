package com.mivorio.dev341420.app388441;

/**
 * Passes the status changes of the map the service started with on as STATUS_CHANGE broadcasts.
 */
public class ServiceCacheListener implements CacheListener {
    private final AudioCacheService service;

    public ServiceCacheListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String uri, CacheState status) {
        service.broadcastStatusChange(uri, status);
    }
}

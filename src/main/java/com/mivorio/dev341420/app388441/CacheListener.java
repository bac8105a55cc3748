package com.mivorio.dev341420.app388441;

/**
 * Told by the cache map of every status change of an entry.
 */
public interface CacheListener {
    void onStatusChanged(String uri, CacheState status);
}

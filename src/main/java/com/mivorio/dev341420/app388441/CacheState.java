package com.mivorio.dev341420.app388441;

/**
 * Status of one cache entry. The download states are set by AudioCacheService and its
 * FileDownloaderReceiver, the playback states by the screens' refresh tasks.
 */
public enum CacheState {
    NONE,
    QUEUED,
    DOWNLOADING,
    READY,
    DOWNLOADED,
    CANCELLED,
    ERROR,
    PLAYING,
    STREAMING,
    PAUSED,
    STOPPED
}

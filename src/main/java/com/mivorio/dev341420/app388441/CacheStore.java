package com.mivorio.dev341420.app388441;

/**
 * The audio cache, keyed by the track's uri. Setters on a uri without an entry create it.
 */
public interface CacheStore {
    CacheItem getItem(String uri);

    CacheState getStatus(String uri);

    boolean contains(String uri);

    String getPath(String uri);

    String getCacheName(String uri);

    boolean isSaved(String uri);

    void setPlayable(String uri, boolean playable);

    void setProgress(String uri, int progress);

    void setProgressAndStatus(String uri, int progress, CacheState status);

    /**
     * Not getCacheDir: AudioCacheService implements this and inherits File Context.getCacheDir().
     */
    String getCacheDirPath();

    void setListener(CacheListener listener);

    void setStatus(String uri, CacheState status);

    String generatePath(String uri);

    void setFilePath(String uri, String path);
}

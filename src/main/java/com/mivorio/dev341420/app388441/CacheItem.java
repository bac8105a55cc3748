package com.mivorio.dev341420.app388441;

/**
 * One cache entry: the path of its downloaded file, its status, whether it is played from that
 * file, the saved playback position, and whether a download of it has completed.
 */
public class CacheItem {
    String path = "";
    CacheState state = CacheState.NONE;
    boolean playable;
    int progress;
    boolean saved;

    /**
     * The item reported for a uri that has no entry.
     */
    public static CacheItem empty() {
        return new CacheItem();
    }

    public CacheState getState() {
        return state;
    }

    public boolean isPlayable() {
        return playable;
    }
}

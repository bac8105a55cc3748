package com.mivorio.dev341420.app388441;

/**
 * Kind of a track, parsed from the *_track_types strings asset, remote, live and feed.
 */
enum TrackType {
    ASSET,
    REMOTE,
    LIVE,
    FEED;

    /**
     * A live stream is never cached nor set as a ringtone; its info is the stream's status.
     */
    boolean isLiveStream() {
        return this == LIVE;
    }

    /**
     * A bundled track is read from the app's assets and never downloaded.
     */
    boolean isLocal() {
        return this == ASSET;
    }
}

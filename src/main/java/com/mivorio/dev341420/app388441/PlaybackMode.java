package com.mivorio.dev341420.app388441;

/**
 * Two modes, named for streaming and for downloading before playback.
 */
enum PlaybackMode {
    STREAM,
    DOWNLOAD_AND_PLAY
}

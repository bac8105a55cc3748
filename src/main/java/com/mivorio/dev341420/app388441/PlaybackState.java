package com.mivorio.dev341420.app388441;

/**
 * State of the player; the constant names are stored and broadcast as they are.
 */
enum PlaybackState {
    Preparing,
    Playing,
    Paused,
    Stopped
}

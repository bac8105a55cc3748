package com.mivorio.dev341420.app388441;

/**
 * Who moves a playlist's cursor: the user (MANUAL), or the player at the end of a track
 * (AUTOMATIC), which follows the repeat mode.
 */
enum PlaylistAdvance {
    MANUAL,
    AUTOMATIC
}

package com.mivorio.dev341420.app388441;

/**
 * Order of a built playlist's tracks: AUTOMATIC keeps the order of the resource arrays.
 */
enum PlaylistOrder {
    AUTOMATIC
}

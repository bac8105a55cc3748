package com.mivorio.dev341420.app388441;

/**
 * Order in which a playlist's tracks are played; stored by name.
 */
enum PlayOrder {
    SEQUENTIAL,
    SHUFFLE
}

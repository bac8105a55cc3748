package com.mivorio.dev341420.app388441;

/**
 * Repeat cycle OFF, ONE_TRACK, ALL_TRACKS; stored by name.
 */
enum RepeatMode {
    OFF,
    ONE_TRACK,
    ALL_TRACKS
}

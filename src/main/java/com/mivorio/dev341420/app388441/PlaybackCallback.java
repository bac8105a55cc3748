package com.mivorio.dev341420.app388441;

/**
 * The base of PlayerListener; it declares no members.
 */
public interface PlaybackCallback {
}

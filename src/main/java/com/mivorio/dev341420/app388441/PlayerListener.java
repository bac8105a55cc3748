package com.mivorio.dev341420.app388441;

/**
 * Declares nothing of its own, so implementers take on exactly the PlaybackCallback contract.
 */
public interface PlayerListener extends PlaybackCallback {
}

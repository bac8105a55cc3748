/*
 * Translates enum constants into small fixed case numbers through ordinal-indexed arrays, one each
 * for play order, playlist error status, playback state and repeat mode. Each array is sized to
 * its enum's constant count, and a constant without a mapping keeps 0.
 */
package com.mivorio.dev341420.app388441;

final class SwitchMaps {
    static final int[] shuffleModeMap = new int[PlayOrder.values().length];
    static final int[] playlistErrorMap;
    static final int[] playbackStateMap;
    static final int[] repeatModeMap;

    static {
        // Each assignment is wrapped on its own, so a constant missing at run time only leaves its
        // own slot unmapped.
        try {
            shuffleModeMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            shuffleModeMap[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        playlistErrorMap = new int[PlaylistStatus.values().length];
        try {
            playlistErrorMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            playlistErrorMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            playlistErrorMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        // For example, playbackStateMap[PlaybackState.Paused.ordinal()] yields 4 wherever Paused
        // sits in the enum.
        playbackStateMap = new int[PlaybackState.values().length];
        try {
            playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        repeatModeMap = new int[RepeatMode.values().length];
        try {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
    }
}

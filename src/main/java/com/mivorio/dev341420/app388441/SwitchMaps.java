package com.mivorio.dev341420.app388441;

final class SwitchMaps {
    /**
     * Maps each enum constant's ordinal to a fixed case number starting at 1; constants not listed
     * keep 0.
     */
    static final int[] $SwitchMap$com$mivorio$dev341420$app388441$PlaybackOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$mivorio$dev341420$app388441$PlaylistError;
    static final int[] $SwitchMap$com$mivorio$dev341420$app388441$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev341420$app388441$RepeatMode;

    static {
        // Each entry is set in its own try, so a constant missing at run time (NoSuchFieldError)
        // leaves only its slot at 0 and the rest of the table still builds.
        try {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaybackOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaybackOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        // Arrays are sized from values() at class load, so a constant added later fits but maps to
        // 0 until listed here.
        $SwitchMap$com$mivorio$dev341420$app388441$PlaylistError = new int[CacheError.values().length];
        try {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaylistError[CacheError.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaylistError[CacheError.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaylistError[CacheError.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$mivorio$dev341420$app388441$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$mivorio$dev341420$app388441$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev341420$app388441$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev341420$app388441$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev341420$app388441$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
    }
}

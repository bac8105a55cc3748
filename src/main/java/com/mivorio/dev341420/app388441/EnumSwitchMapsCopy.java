package com.mivorio.dev341420.app388441;

/**
 * Each table maps an enum constant's ordinal to a fixed case number: ShuffleMode 1 to 2,
 * PlaylistStatus 1 to 3, PlaybackState 1 to 4, RepeatMode 1 to 3. Reading table[x.ordinal()] gives
 * the number set here, whatever the declaration order, and a slot left at 0 matches no case.
 */
final class EnumSwitchMapsCopy
{
    /**
     * The length follows values().length, so every current constant has a slot, including
     * constants not listed below.
     */
    static final int[] $SwitchMap$com$mivorio$dev341420$app388441$ShuffleMode = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$mivorio$dev341420$app388441$PlaylistStatus;
    static final int[] $SwitchMap$com$mivorio$dev341420$app388441$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev341420$app388441$RepeatMode;

    static
    {
        // Each entry has its own try, so a constant missing at run time leaves only its slot at 0
        // and class initialization does not fail.
        try
        {
            $SwitchMap$com$mivorio$dev341420$app388441$ShuffleMode[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev341420$app388441$ShuffleMode[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        $SwitchMap$com$mivorio$dev341420$app388441$PlaylistStatus = new int[CacheError.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaylistStatus[CacheError.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaylistStatus[CacheError.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaylistStatus[CacheError.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        $SwitchMap$com$mivorio$dev341420$app388441$PlaybackState = new int[PlaybackState.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev341420$app388441$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        $SwitchMap$com$mivorio$dev341420$app388441$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev341420$app388441$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev341420$app388441$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev341420$app388441$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}

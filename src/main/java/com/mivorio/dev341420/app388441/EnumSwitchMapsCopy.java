/*
 * Builds four int tables in its static initialiser, once, when the class is first initialised, and
 * exposes them only through package-visible static fields. Each array is sized from its enum's
 * values(), so every ordinal indexes a slot. Callers can branch on fixed small numbers rather than
 * on the constants themselves.
 */
package com.mivorio.dev341420.app388441;

/**
 * Each table maps an enum constant's ordinal to a fixed case number: PlayOrder 1 to 2,
 * PlaylistStatus 1 to 3, PlaybackState 1 to 4, RepeatMode 1 to 3. Reading table[x.ordinal()] gives
 * the number set here, whatever the declaration order, and a slot left at 0 matches no case.
 */
final class EnumSwitchMapsCopy
{
    /**
     * This table is created in its declaration, which runs before the static block, so the block
     * can fill it immediately; the other three tables are created inside the block.
     */
    static final int[] shuffleModeMap = new int[PlayOrder.values().length];
    static final int[] playlistErrorMap;
    static final int[] playbackStateMap;
    static final int[] repeatModeMap;

    static
    {
        // Each constant is looked up in its own try, so a constant missing at run time raises
        // NoSuchFieldError, which is caught: its slot stays 0 and the later slots are still
        // filled.
        try
        {
            shuffleModeMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            shuffleModeMap[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        // Each array is created right before its entries are written, so no write reaches a null
        // table.
        playlistErrorMap = new int[PlaylistStatus.values().length];
        try
        {
            playlistErrorMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            playlistErrorMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            playlistErrorMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        playbackStateMap = new int[PlaybackState.values().length];
        try
        {
            // Only the four listed states receive numbers, and any other PlaybackState constant
            // reads as 0.
            playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        repeatModeMap = new int[RepeatMode.values().length];
        try
        {
            // An unset slot in any table holds 0, a value none of the assigned numbers use.
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}

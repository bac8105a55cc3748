package com.mivorio.dev341420.app388441;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Choices read from the app's default shared preferences. Values are stored by enum name.
 */
final class PodcastPreferences {
    static final String PLAYBACK_MODE = "playback_mode";

    private PodcastPreferences() {
    }

    /**
     * @return the stored playback mode, STREAM when none is stored
     */
    static PlaybackMode getPlaybackMode(Context context) {
        return PlaybackMode.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PLAYBACK_MODE, PlaybackMode.STREAM.name()));
    }
}

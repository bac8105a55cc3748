package com.mivorio.dev341420.app388441;

import android.app.Activity;
import android.media.AudioManager;

/**
 * The hardware volume keys adjust the music stream while the screen is in front.
 */
final class VolumeHelper {

    private VolumeHelper() {
    }

    static void setUp(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}

package com.mivorio.dev341420.app388441;

import android.os.Handler;
import android.os.Looper;

/**
 * Blinks the current time while playback is paused: runs the given runnable on the UI thread every
 * half second, from startBlinking until stopBlinking. The runnable toggles the view and does not
 * repost itself.
 */
final class ProgressTicker {
    private static final long BLINK_INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable blink;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            blink.run();
            handler.postDelayed(this, BLINK_INTERVAL_MS);
        }
    };

    ProgressTicker(Runnable blink) {
        this.blink = blink;
    }

    /**
     * Starting again while blinking restarts the period; there is never more than one tick
     * pending.
     */
    void startBlinking() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, BLINK_INTERVAL_MS);
    }

    /**
     * The view is left as the last tick set it; the caller makes it visible again.
     */
    void stopBlinking() {
        handler.removeCallbacks(tick);
    }
}

package com.mivorio.dev341420.app388441;

import android.widget.ScrollView;

/**
 * Restores the saved vertical offset trackInfoScrollY; the horizontal offset is always 0.
 */
final class ScrollToBottomRunnable implements Runnable {
    final Audio47377 audio;
    final ScrollView scrollView;

    ScrollToBottomRunnable(Audio47377 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}

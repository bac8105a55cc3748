package com.mivorio.dev341420.app388441;

import java.util.Locale;

/**
 * Formats a position or duration in milliseconds as "m:ss". Minutes are not wrapped into hours,
 * and -1 (unknown) is shown as 0:00.
 */
final class TimeFormatter {

    private TimeFormatter() {
    }

    static String formatTime(int ms) {
        int seconds = ms < 0 ? 0 : ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}

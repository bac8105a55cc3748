package com.mivorio.dev341420.app388441;

import android.graphics.Color;

/**
 * Parses "#RRGGBB", "#AARRGGBB" and the named colours; anything else throws
 * IllegalArgumentException, as Color.parseColor does.
 */
final class ColorParser {

    private ColorParser() {
    }

    static int parseColor(String color) {
        return Color.parseColor(color);
    }
}

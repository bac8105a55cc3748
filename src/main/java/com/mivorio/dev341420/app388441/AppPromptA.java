/*
 * A prompt variant that is never available and never shows for any activity; its show method does
 * nothing.
 */
package com.mivorio.dev341420.app388441;

import android.app.Activity;

public final class AppPromptA extends AppPrompt {
    @Override
    protected final boolean isAvailable() {
        return false;
    }

    @Override
    protected final boolean shouldShow(Activity activity) {
        return false;
    }

    @Override
    protected final void show() {
    }
}

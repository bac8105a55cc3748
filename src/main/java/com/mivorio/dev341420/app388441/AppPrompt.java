/*
 * A prompt a subclass defines: availability, whether to show, showing.
 */
package com.mivorio.dev341420.app388441;

import android.app.Activity;

public abstract class AppPrompt {
    protected abstract boolean isAvailable();

    protected abstract boolean shouldShow(Activity activity);

    protected abstract void show();
}

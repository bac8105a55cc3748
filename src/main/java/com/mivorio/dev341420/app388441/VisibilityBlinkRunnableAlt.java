package com.mivorio.dev341420.app388441;

import android.view.View;

/**
 * Each run applies blinkVisible to currentTimeView and then flips the flag, so repeated runs alternate;
 * a null currentTimeView is skipped.
 */
final class VisibilityBlinkRunnableAlt implements Runnable {
    final Audio47377 activity;

    VisibilityBlinkRunnableAlt(Audio47377 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            if (activity.blinkVisible)
                activity.currentTimeView.setVisibility(View.VISIBLE);
            else
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}

package com.mivorio.dev341420.app388441;

import android.view.View;

/**
 * Each run applies blinkVisible to blinkView and then flips the flag, so repeated runs alternate;
 * a null blinkView is skipped.
 */
final class VisibilityBlinkRunnable implements Runnable {
    final Audio47040 activity;

    VisibilityBlinkRunnable(Audio47040 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.blinkView != null) {
            if (activity.blinkVisible)
                activity.blinkView.setVisibility(View.VISIBLE);
            else
                activity.blinkView.setVisibility(View.INVISIBLE);
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}

package com.mivorio.dev341420.app388441;

import android.view.View;

/**
 * Each run applies blinkVisible to blinkView and then flips the flag, so repeated runs alternate;
 * a null blinkView is skipped.
 */
final class VisibilityBlinkRunnableAlt implements Runnable {
    final Audio47133 activity;

    VisibilityBlinkRunnableAlt(Audio47133 activity) {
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

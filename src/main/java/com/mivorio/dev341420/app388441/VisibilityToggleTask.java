/*
 * Each run applies blinkVisible to the current time view and then flips it, so repeated runs
 * alternate shown and hidden. INVISIBLE keeps the view's layout space. With no view, the flag is
 * left unchanged.
 */
package com.mivorio.dev341420.app388441;

import android.view.View;

final class VisibilityToggleTask implements Runnable {
    final Audio47377 player;

    VisibilityToggleTask(Audio47377 player) {
        super();
        this.player = player;
    }

    @Override
    public void run() {
        if (player.currentTimeView != null) {
            if (player.blinkVisible) {
                player.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                player.currentTimeView.setVisibility(View.INVISIBLE);
            }
            player.blinkVisible = !player.blinkVisible;
        }
    }
}

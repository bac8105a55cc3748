package com.mivorio.dev341420.app388441;

import android.view.View;

final class VisibilityToggleTask implements Runnable {
    final Audio48487 player;

    VisibilityToggleTask(Audio48487 player) {
        super();
        this.player = player;
    }

    @Override
    public void run() {
        // Each run flips visibility once, so repeated runs make the view blink. The flag holds the
        // state to apply on the next run.
        if (player.blinkView != null) {
            if (player.blinkVisible) {
                player.blinkView.setVisibility(View.VISIBLE);
            } else {
                player.blinkView.setVisibility(View.INVISIBLE);
            }
            player.blinkVisible = !player.blinkVisible;
        }
    }
}

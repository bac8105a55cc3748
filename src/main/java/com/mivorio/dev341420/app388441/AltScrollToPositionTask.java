/*
 * Scrolls the given ScrollView to the player's saved trackInfoScrollY offset, with the horizontal
 * position always 0.
 */
package com.mivorio.dev341420.app388441;

import android.widget.ScrollView;

final class AltScrollToPositionTask implements Runnable {
 final Audio47377 player;
 final ScrollView scrollView;

 AltScrollToPositionTask(Audio47377 player, ScrollView scrollView) {
     super();
     this.player = player;
     this.scrollView = scrollView;
 }

    @Override
    public void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }
}

/*
 * Resets the player's showingTrackInfo flag when any button of its dialog is clicked, whichever
 * button it was.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final Audio47377 player;

    DismissClickListener(Audio47377 player) {
        super();
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        player.showingTrackInfo = false;
    }
}

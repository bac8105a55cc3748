/*
 * Resets the player's showingTrackInfo flag when its dialog is cancelled, for example with the
 * back key.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
    final Audio47377 player;

    DismissCancelListener(Audio47377 player) {
        super();
        this.player = player;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        player.showingTrackInfo = false;
    }
}

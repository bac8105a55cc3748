package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class CancelTrackInfoListener implements DialogInterface.OnCancelListener {
    final Audio48415 player;

    CancelTrackInfoListener(Audio48415 player) {
        super();
        this.player = player;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Does nothing when no infoTask is set. Otherwise it cancels the task, resets controls and
        // track info, and removes dialog 3.
        if (player.infoTask != null) {
            player.infoTask.cancel(true);
            player.refreshPlaybackControls();
            player.resetTrackInfo();
            player.removeDialog(3);
        }
    }
}

package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class AltCancelTrackInfoListener implements DialogInterface.OnCancelListener {
    final Audio47377 player;

    AltCancelTrackInfoListener(Audio47377 player) {
        super();
        this.player = player;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Does nothing when no trackInfoTask is set. Otherwise it cancels the task, resets controls
        // and track info, and removes dialog 3.
        if (player.trackInfoTask != null) {
            player.trackInfoTask.cancel(true);
            player.trackInfoTask = null;
            player.trackInfoItem = null;
            player.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        }
    }
}

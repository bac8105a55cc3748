/*
 * Removes the track info loading dialog and shows a long toast saying the track info could not be
 * fetched.
 */
package com.mivorio.dev341420.app388441;

import android.widget.Toast;

final class TrackInfoErrorTask2 implements Runnable {
    final Audio47377 player;

    TrackInfoErrorTask2(Audio47377 player) {
        super();
        this.player = player;
    }

    @Override
    public void run() {
        player.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

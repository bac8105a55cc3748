/*
 * Handles only seek bar moves made by the user while an audio service is bound; programmatic
 * changes and touch start or stop are ignored.
 */
package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

final class SeekListener2 implements SeekBar.OnSeekBarChangeListener {
    final Audio47377 player;

    SeekListener2(Audio47377 player) {
        super();
        this.player = player;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && player.audioService != null) {
            // The service seeks only if it plays this playlist, but the time label below follows
            // the drag either way.
            if (player.isServiceOnThisPlaylist()) {
                player.audioService.seekTo(progress);
            }
            player.setCurrentTime(TimeFormatter.formatTime(progress));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

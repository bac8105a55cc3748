/*
 * Refreshes the seek bar and time label from the audio service's position. While playback
 * continues it posts player.progressUpdater again after 1000 ms, so the updates repeat only as
 * long as the service is playing.
 */
package com.mivorio.dev341420.app388441;

final class ProgressUpdateTask implements Runnable {
    final Audio47377 player;

    ProgressUpdateTask(Audio47377 player) {
        super();
        this.player = player;
    }

    @Override
    public void run() {
        if (player.audioService != null) {
            if (player.seekBar != null) {
                final int position = player.audioService.getCurrentPosition();
                // A position of -1 is still passed to the seek bar, but the label is fixed at
                // "0:00" instead of being formatted.
                if (position != -1) {
                    player.seekBar.setProgress(position);
                    player.setCurrentTime(TimeFormatter.formatTime(position));
                } else {
                    player.seekBar.setProgress(position);
                    player.setCurrentTime("0:00");
                }
                if (player.audioService.isPlaying()) {
                    player.seekBar.postDelayed(player.progressUpdater, 1000);
                }
            } else {
            }
        }
    }
}

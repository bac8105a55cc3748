package com.mivorio.dev341420.app388441;

/**
 * Updates the progress bar and time label from the service, and reposts progressUpdater after
 * 1000 ms while playing.
 */
final class ProgressUpdateRunnable2 implements Runnable {
    final Audio47377 activity;

    ProgressUpdateRunnable2(Audio47377 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With no service there is no update and no repost, which ends the loop.
        if (this.activity.audioService == null)
            return;
        int position;
        // Without a progress bar nothing is updated or reposted.
        if (activity.seekBar != null) {
            // Get the current progress position
            position = this.activity.audioService.getCurrentPosition();
            if (position != -1) {
                // A valid position, so update the progress bar and time label
                activity.seekBar.setProgress(position);
                activity.setCurrentTime(TimeFormatter.formatTime(position));
            } else {
                // No position available, so reset the time label
                activity.seekBar.setProgress(position);
                activity.setCurrentTime("0:00");
            }
            // If we're still playing, then we get called again
            if (this.activity.audioService.isPlaying())
                activity.seekBar.postDelayed(activity.progressUpdater, 1000);
        }
    }
}

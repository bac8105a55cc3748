package com.mivorio.dev341420.app388441;

/**
 * Updates the progress bar and time label from the service, and reposts progressRunnable after
 * 1000 ms while playing.
 */
final class ProgressUpdateRunnableAlt implements Runnable {
    final Audio47133 activity;

    ProgressUpdateRunnableAlt(Audio47133 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With no service there is no update and no repost, which ends the loop.
        if (this.activity.playbackService == null)
            return;
        int position;
        // Without a progress bar, refreshPlaybackUi runs instead and nothing is reposted.
        if (activity.progressBar != null) {
            // Get the current progress position
            position = this.activity.playbackService.getPosition();
            if (position != -1) {
                // A valid position, so update the progress bar and time label
                activity.progressBar.setProgress(position);
                activity.setTimeLabel(Audio47133.formatTime(position));
            } else {
                // No position available, so reset the time label
                activity.progressBar.setProgress(position);
                activity.setTimeLabel("0:00");
            }
            // If we're still playing, then we get called again
            if (this.activity.playbackService.isPlaying())
                activity.progressBar.postDelayed(activity.progressRunnable, 1000);
        } else
            Audio47133.refreshPlaybackUi();
    }
}

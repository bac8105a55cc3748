/*
 * Copies the service's current position into the seek bar and time label, then reposts itself
 * through activity.progressUpdater after 1000 ms while playing, so updates stop once playback is
 * not playing.
 */
package com.mivorio.dev341420.app388441;

final class ProgressUpdateRunnable3
    implements Runnable
{

    final Audio47377 activity;

    ProgressUpdateRunnable3(Audio47377 audio)
    {
        activity = audio;
    }

    @Override
    public final void run()
    {
        if (activity.audioService != null)
        {
            if (activity.seekBar != null)
            {
                int position = activity.audioService.getCurrentPosition();
                // A position of -1 still goes to the seek bar, but the label shows "0:00" instead
                // of a formatted time.
                if (position != -1)
                {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(TimeFormatter.formatTime(position));
                } else
                {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime("0:00");
                }
                // The repost is skipped when not playing, so a later start must post the updater
                // again.
                if (activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
            } else
            {
                // Without a seek bar it does not repost.
            }
        }
    }
}

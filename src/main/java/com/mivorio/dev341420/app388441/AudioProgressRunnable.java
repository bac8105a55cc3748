/*
 * Moves the seek bar and the current time label to the playback service's position; while the
 * service is playing, it reposts activity.progressUpdater on the seek bar one second later, so
 * updates continue only during playback.
 */
package com.mivorio.dev341420.app388441;

final class AudioProgressRunnable
    implements Runnable
{

	final Audio47377 activity;
    AudioProgressRunnable(Audio47377 audio)
    {
    	activity=audio;
    }

    public void run()
    {
        // Without a service or a seek bar nothing is updated and nothing is reposted, which ends
        // the update loop.
        if(activity.audioService != null)
        {
            if(activity.seekBar != null)
            {
                int position = activity.audioService.getCurrentPosition();
                // A position of -1 is passed to the seek bar unchanged, while the label shows
                // 0:00.
                if(position != -1)
                {
                	activity.seekBar.setProgress(position);
                	activity.setCurrentTime(TimeFormatter.formatTime(position));
                } else
                {
                	activity.seekBar.setProgress(position);
                	activity.setCurrentTime("0:00");
                }
                if(activity.audioService.isPlaying())
                	activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
            } else
            {
            }
        }
    }
}

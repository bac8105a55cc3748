package com.mivorio.dev341420.app388441;

final class AudioProgressRunnable
    implements Runnable
{

	final Audio48542 activity;
    AudioProgressRunnable(Audio48542 audio)
    {
    	activity=audio;
    }

    /**
     * Reposts itself every 1000 ms while playing, so the loop ends on pause or stop. A position of
     * -1 shows 0:00. Without a seek bar, the whole playback UI is refreshed instead, with no
     * repost.
     */
    public void run()
    {
        if(activity.audioService != null)
        {
            if(activity.seekBar != null)
            {
                int i = activity.audioService.getPosition();
                if(i != -1)
                {
                	activity.seekBar.setProgress(i);
                	activity.setPositionText(Audio48542.formatTime(i));
                } else
                {
                	activity.seekBar.setProgress(i);
                	activity.setPositionText("0:00");
                }
                if(activity.audioService.isPlaying())
                	activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
            } else
            {
                Audio48542.updatePlaybackUi();
            }
        }
    }
}

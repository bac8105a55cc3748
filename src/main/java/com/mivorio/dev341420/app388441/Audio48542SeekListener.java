package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

final class Audio48542SeekListener
    implements SeekBar.OnSeekBarChangeListener
{

	final Audio47377 activity;
    Audio48542SeekListener(Audio47377 audio)
    {
    	activity = audio;
    }

    /**
     * Only user drags act. setProgress calls from the progress updater come with fromUser false
     * and are ignored. The time label follows the drag even when seeking is not allowed.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if(fromUser && activity.audioService != null)
        {
            if(activity.isServiceOnThisPlaylist())
            {
            	activity.audioService.seekTo(progress);
            }
            activity.setCurrentTime(TimeFormatter.formatTime(progress));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}

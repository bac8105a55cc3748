package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

final class AudioSeekListener2
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

	final Audio47377 activity;
    AudioSeekListener2(Audio47377 audio)
    {
    	activity = audio;
    }

    /**
     * Only user drags act. setProgress calls from the progress updater come with flag false and
     * are ignored. The time label follows the drag even when seeking is not allowed.
     */
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        if(flag && activity.audioService != null)
        {
            if(activity.isServiceOnThisPlaylist())
            {
            	activity.audioService.seekTo(i);
            }
            activity.setCurrentTime(TimeFormatter.formatTime(i));
        }
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}

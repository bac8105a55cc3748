package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

final class Audio48542SeekListener
    implements SeekBar.OnSeekBarChangeListener
{

	final Audio48542 activity;
    Audio48542SeekListener(Audio48542 audio)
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
            if(activity.canSeek())
            {
            	activity.audioService.seekTo(i);
            }
            activity.setPositionText(Audio48542.formatTime(i));
        }
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}

/*
 * Handles seek-bar drags on the Audio47347 screen; only user-made changes act, and only while the
 * audio service is bound.
 */
package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

final class AudioSeekListener
    implements SeekBar.OnSeekBarChangeListener
{

    final Audio47347 activity;

    AudioSeekListener(Audio47347 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser && activity.audioService != null)
        {
            // The service seeks only when it is playing this screen's playlist, but the time label
            // follows the thumb either way.
            if (activity.isPlayingThisPlaylist())
                activity.audioService.seekTo(progress);
            Audio47347.showCurrentTime(activity, Audio47347.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}

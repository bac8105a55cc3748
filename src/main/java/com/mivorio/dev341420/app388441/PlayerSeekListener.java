/*
 * Handles seek-bar drags on the Audio47377 screen; programmatic progress changes and drags made
 * with no bound service are ignored.
 */
package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

final class PlayerSeekListener
    implements SeekBar.OnSeekBarChangeListener
{

    final Audio47377 activity;

    PlayerSeekListener(Audio47377 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser && activity.audioService != null)
        {
            // Only a service playing this screen's playlist is asked to seek, while the label
            // shows the new time in any case.
            if (activity.isServiceOnThisPlaylist())
                activity.audioService.seekTo(progress);
            activity.setCurrentTime(TimeFormatter.formatTime(progress));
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

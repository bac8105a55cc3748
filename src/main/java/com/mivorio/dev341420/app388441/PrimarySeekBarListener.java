/*
 * Turns user drags of the seek bar into seeks, but only when the service is on this activity's
 * playlist; the time label updates either way. Progress set by code (fromUser false) is ignored,
 * so refresh updates never cause seeks.
 */
package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

final class PrimarySeekBarListener
	implements SeekBar.OnSeekBarChangeListener
{

	final Audio47377 activity;

	PrimarySeekBarListener(Audio47377 audio)
	{
		activity = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (fromUser && activity.audioService != null)
		{
			if (activity.isServiceOnThisPlaylist())
			{
				activity.audioService.seekTo(progress);
			}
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

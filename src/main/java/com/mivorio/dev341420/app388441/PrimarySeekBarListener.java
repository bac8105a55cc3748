package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

final class PrimarySeekBarListener
	implements android.widget.SeekBar.OnSeekBarChangeListener
{

	final Audio47377 activity;

	PrimarySeekBarListener(Audio47377 audio)
	{
		activity = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
	{
		// Only user drags act, not programmatic progress updates, and nothing happens without a
		// player service.
		if (flag && activity.audioService != null)
		{
			if (activity.isServiceOnThisPlaylist())
			{
				// Seeking happens only during active playback, but the time label follows the drag
				// either way.
				activity.audioService.seekTo(i);
			}
			activity.setCurrentTime(TimeFormatter.formatTime(i));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar)
	{
	}
}

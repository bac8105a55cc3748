package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

/**
 * Seeks playback only for user drags, so setProgress calls from the progress updater, where
 * fromUser is false, never seek back.
 */
final class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {
	Audio47377 activity;

	PlaybackSeekListener(Audio47377 context) {
		activity = context;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(fromUser)
			{
				if((activity.audioService != null))
				{
					if(activity.isServiceOnThisPlaylist())
					{
						activity.audioService.seekTo(progress);	
					}
					// Elapsed time follows the thumb even when isServiceOnThisPlaylist() is false and no
					// seek is made.
					activity.setCurrentTime(TimeFormatter.formatTime(progress));
				}
			}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}

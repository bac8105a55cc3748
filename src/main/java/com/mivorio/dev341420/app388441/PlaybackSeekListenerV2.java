/*
 * Acts only on progress changes made by the user while a playback service is bound, seeking the
 * service to the new position when it is on this playlist. Changes made through setProgress, and
 * the start or stop of a touch, do nothing.
 */
package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

final class PlaybackSeekListenerV2 implements SeekBar.OnSeekBarChangeListener {
	Audio47377 activity;

	PlaybackSeekListenerV2(Audio47377 context) {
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
					// seek happens.
					activity.setCurrentTime(TimeFormatter.formatTime(progress));
				}
			}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}

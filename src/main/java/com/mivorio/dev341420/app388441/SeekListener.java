/*
 * Applies user drags of the seek bar. The label shows the dragged time even when the service is on
 * another playlist, but then no seek happens.
 */
package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio47377 activity;
	SeekListener(Audio47377 activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Programmatic setProgress calls arrive with fromUser false and are ignored.
		if (fromUser && activity.audioService != null) {
			if (activity.isServiceOnThisPlaylist()) activity.audioService.seekTo(progress);
			activity.setCurrentTime(TimeFormatter.formatTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}

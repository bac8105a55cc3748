/*
 * Copies the service's playback position to the seek bar and elapsed-time label, then reposts
 * activity.progressUpdater after 1000 ms while the service reports playing.
 */
package com.mivorio.dev341420.app388441;

final class AltProgressUpdater implements Runnable {
	final Audio47377 activity;
	AltProgressUpdater(Audio47377 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				int currentTime = activity.audioService.getCurrentPosition();

				if (currentTime != -1) {
					activity.seekBar.setProgress(currentTime);
					activity.setCurrentTime(TimeFormatter.formatTime(currentTime));
				} else {
					activity.seekBar.setProgress(currentTime);
					activity.setCurrentTime("0:00");
				}
				if (activity.audioService.isPlaying()) {
					// Once playback stops, the polling chain ends until the updater is posted
					// again.
					activity.seekBar.postDelayed(activity.progressUpdater, 1000);
				}
			} else {
			}
		}
	}
}

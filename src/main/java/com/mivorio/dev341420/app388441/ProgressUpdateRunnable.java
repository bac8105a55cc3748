/*
 * Copies the service's current position into the seek bar and time label. While the service is
 * playing, it then schedules activity.progressUpdater again 1000 ms later. It does nothing while
 * the service or seek bar is null.
 */
package com.mivorio.dev341420.app388441;

final class ProgressUpdateRunnable implements Runnable {
	final Audio47377 activity;
	
	ProgressUpdateRunnable(Audio47377 context) {
		activity = context;
	}

	public void run() {
		if(activity.audioService != null)
		{
			if(activity.seekBar != null)
			{
				int pos = activity.audioService.getCurrentPosition();
			
				// A position of -1 shows 0:00 instead of a formatted time.
				if(pos != -1)
				{
					activity.seekBar.setProgress(pos);
					activity.setCurrentTime(TimeFormatter.formatTime(pos));
				}
				else
				{
					activity.seekBar.setProgress(pos);
					activity.setCurrentTime("0:00");
				}
			
				// keep updating once a second while playing
				if(activity.audioService.isPlaying())
					activity.seekBar.postDelayed(activity.progressUpdater, 1000);
			}
		}
	}
}

/*
 * Copies the audio service's playback position into the seek bar and the current-time text, then
 * reposts activity.progressUpdater one second later while playing. The loop stops once playback
 * ends or the service or seek bar is missing.
 */
package com.mivorio.dev341420.app388441;

final class PrimaryProgressUpdateRunnable implements Runnable
{

	final Audio47377 activity;

	PrimaryProgressUpdateRunnable(Audio47377 audio)
	{
		activity = audio;
	}

	@Override
	public final void run()
	{
		if (activity.audioService != null)
		{
			if (activity.seekBar != null)
			{
				int position = activity.audioService.getCurrentPosition();
				// A position of -1 still goes to the seek bar, but the time shows 0:00.
				if (position != -1)
				{
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormatter.formatTime(position));
				} else
				{
					activity.seekBar.setProgress(position);
					activity.setCurrentTime("0:00");
				}
				if (activity.audioService.isPlaying())
				{
					activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
					return;
				}
			} else
			{
			}
		}
	}
}

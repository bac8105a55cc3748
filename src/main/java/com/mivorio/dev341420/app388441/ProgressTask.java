/*
 * Updates the seek bar and time label from the service's position. While playing, it posts
 * audio.progressUpdater again after 1000 ms. With no service or no seek bar it does nothing.
 */
package com.mivorio.dev341420.app388441;

final class ProgressTask implements Runnable
{
	final Audio47377 audio;
	
	ProgressTask(Audio47377 audio)
	{
		this.audio = audio;
	}

	public final void run()
	{
		if (audio.audioService == null)
			return;
		if (audio.seekBar != null)
		{
			final int pos = audio.audioService.getCurrentPosition();
			// A position of -1 shows 0:00.
			if (pos != -1)
			{
				audio.seekBar.setProgress(pos);
				audio.setCurrentTime(TimeFormatter.formatTime(pos));
			}
			else
			{
				audio.seekBar.setProgress(pos);
				audio.setCurrentTime("0:00");
			}
			if (audio.audioService.isPlaying())
				audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
		}
		else
		{
		}
	}
}

package com.mivorio.dev341420.app388441;

import android.view.View;

final class BlinkTask implements Runnable
{

	final Audio46800 audio;
	
	BlinkTask(Audio46800 audio)
	{
		this.audio = audio;
	}

	/**
	 * Each run shows or hides the view, then flips the flag, so runs alternate. It does not repost
	 * itself.
	 */
	public final void run()
	{
		if (audio.blinkView != null)
		{
			if (audio.blinkOn)
				audio.blinkView.setVisibility(View.VISIBLE);
			else
				audio.blinkView.setVisibility(View.INVISIBLE);
			audio.blinkOn = !audio.blinkOn;
		}
	}
}

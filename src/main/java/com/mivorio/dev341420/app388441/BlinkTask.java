/*
 * Each run shows or hides the current-time view according to blinkVisible and then flips the flag,
 * so repeated runs alternate. A null view is skipped.
 */
package com.mivorio.dev341420.app388441;

import android.view.View;

final class BlinkTask implements Runnable
{

	final Audio47377 audio;
	
	BlinkTask(Audio47377 audio)
	{
		this.audio = audio;
	}

	public final void run()
	{
		if (audio.currentTimeView != null)
		{
			if (audio.blinkVisible)
				audio.currentTimeView.setVisibility(View.VISIBLE);
			else
				audio.currentTimeView.setVisibility(View.INVISIBLE);
			audio.blinkVisible = !audio.blinkVisible;
		}
	}
}

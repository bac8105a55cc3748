package com.mivorio.dev341420.app388441;

import android.view.View;

final class PrimaryBlinkRunnable implements Runnable
{

	final Audio47377 activity;

	PrimaryBlinkRunnable(Audio47377 audio)
	{
		activity = audio;
	}

	// Toggles the view's visibility on each run
	@Override
	public final void run()
	{
		// Nothing happens, not even the flip, while currentTimeView is null.
		if (activity.currentTimeView != null)
		{
			// blinkVisible picks this run's visibility, VISIBLE or INVISIBLE (which keeps layout
			// space). It is then flipped for the next run.
			if (activity.blinkVisible)
			{
				activity.currentTimeView.setVisibility(View.VISIBLE);
			} else
			{
				activity.currentTimeView.setVisibility(View.INVISIBLE);
			}
			activity.blinkVisible = !activity.blinkVisible;
		}
	}
}

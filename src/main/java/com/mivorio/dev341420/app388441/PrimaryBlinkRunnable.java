package com.mivorio.dev341420.app388441;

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
		// Nothing happens, not even the flip, while blinkView is null.
		if (activity.currentTimeView != null)
		{
			// blinkVisible picks this run's visibility, VISIBLE or INVISIBLE (which keeps layout
			// space). It is then flipped for the next run.
			if (activity.trackInfoLoaded)
			{
				activity.currentTimeView.setVisibility(0);
			} else
			{
				activity.currentTimeView.setVisibility(4);
			}
			boolean flag;
			if (!activity.trackInfoLoaded)
			{
				flag = true;
			} else
			{
				flag = false;
			}
			activity.trackInfoLoaded = flag;
		}
	}
}

package com.mivorio.dev341420.app388441;

final class PrimaryBlinkRunnable implements Runnable
{

	final Audio46995 activity;

	PrimaryBlinkRunnable(Audio46995 audio)
	{
		activity = audio;
	}

	// Toggles the view's visibility on each run
	@Override
	public final void run()
	{
		// Nothing happens, not even the flip, while blinkView is null.
		if (activity.blinkView != null)
		{
			// blinkVisible picks this run's visibility, VISIBLE or INVISIBLE (which keeps layout
			// space). It is then flipped for the next run.
			if (activity.blinkVisible)
			{
				activity.blinkView.setVisibility(0);
			} else
			{
				activity.blinkView.setVisibility(4);
			}
			boolean flag;
			if (!activity.blinkVisible)
			{
				flag = true;
			} else
			{
				flag = false;
			}
			activity.blinkVisible = flag;
		}
	}
}

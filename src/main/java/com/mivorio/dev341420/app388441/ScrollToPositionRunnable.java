package com.mivorio.dev341420.app388441;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable
{

	final Audio47377 activity;
	final ScrollView scrollView;

	ScrollToPositionRunnable(Audio47377 audio, ScrollView scrollview)
	{
		activity = audio;
		scrollView = scrollview;
	}

	@Override
	public final void run()
	{
		// trackInfoScrollY is read when this runs, not when it was created, so later updates apply.
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}

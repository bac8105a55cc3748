package com.mivorio.dev341420.app388441;

import android.widget.ScrollView;

/**
 * Scrolls to trackInfoScrollY as read when run() executes. The x position is always 0.
 */
final class ScrollToOffsetRunnableV2 implements Runnable {
	final Audio47377 activity;
	final ScrollView scrollView;
	
	ScrollToOffsetRunnableV2(Audio47377 context, ScrollView scroller) {
		activity = context;
		scrollView = scroller;
	}

	public void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}

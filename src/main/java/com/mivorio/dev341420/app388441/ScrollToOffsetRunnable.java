/*
 * Scrolls the given ScrollView to the activity's trackInfoScrollY as read at run time, with x kept
 * at 0.
 */
package com.mivorio.dev341420.app388441;

import android.widget.ScrollView;

final class ScrollToOffsetRunnable implements Runnable {
	final Audio47377 activity;
	final ScrollView scrollView;
	
	ScrollToOffsetRunnable(Audio47377 context, ScrollView scroller) {
		activity = context;
		scrollView = scroller;
	}

	public void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}

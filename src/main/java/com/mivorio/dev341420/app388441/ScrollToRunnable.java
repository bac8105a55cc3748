/*
 * Restores the track-info scroll offset, read from activity.trackInfoScrollY at run time, with
 * horizontal position zero.
 */
package com.mivorio.dev341420.app388441;

import android.widget.ScrollView;

final class ScrollToRunnable implements Runnable {
	final Audio47377 activity;
	final ScrollView scrollView;
	ScrollToRunnable(Audio47377 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}

package com.mivorio.dev341420.app388441;

import android.view.View;

/**
 * Each run flips the current-time view between visible and invisible; blinkVisible holds the
 * phase. Nothing here reposts the runnable.
 */
final class PlayIndicatorBlinker implements Runnable {
	final Audio47377 activity;
	PlayIndicatorBlinker(Audio47377 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Does nothing until the view exists, so the phase stays put.
		if (activity.currentTimeView != null) {
			if (activity.blinkVisible) {
				activity.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				activity.currentTimeView.setVisibility(View.INVISIBLE);
			}
			activity.blinkVisible = !activity.blinkVisible;
		}
	}
}

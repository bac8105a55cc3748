package com.mivorio.dev341420.app388441;

import android.view.View;

/**
 * Each run flips the view once between visible and invisible. When currentTimeView is null, nothing
 * changes, and neither does blinkVisible.
 */
final class BlinkRunnable implements Runnable {
	final Audio47377 activity;
	
	BlinkRunnable(Audio47377 context) {
		activity = context;
	}

	public void run() {
		if(activity.currentTimeView != null)
		{
			if(activity.blinkVisible)
				activity.currentTimeView.setVisibility(View.VISIBLE);
			else
				activity.currentTimeView.setVisibility(View.INVISIBLE);
			
			activity.blinkVisible = !activity.blinkVisible;
		}
	}
}

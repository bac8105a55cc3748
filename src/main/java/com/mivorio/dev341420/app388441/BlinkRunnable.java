package com.mivorio.dev341420.app388441;

import android.view.View;

/**
 * Each run flips the view once between visible and invisible. When blinkView is null, nothing
 * changes, and neither does blinkShow.
 */
final class BlinkRunnable implements Runnable {
	final Audio47021 activity;
	
	BlinkRunnable(Audio47021 context) {
		activity = context;
	}

	public void run() {
		if(activity.blinkView != null)
		{
			if(activity.blinkShow)
				activity.blinkView.setVisibility(View.VISIBLE);
			else
				activity.blinkView.setVisibility(View.INVISIBLE);
			
			activity.blinkShow = !activity.blinkShow;
		}
	}
}

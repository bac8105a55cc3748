/*
 * Performs one step of the current time label's blink: it applies the state held in blinkVisible
 * and then flips the flag, so successive runs alternate between shown and hidden.
 */
package com.mivorio.dev341420.app388441;

import android.view.View;

final class AudioBlinkRunnable
    implements Runnable
{

	final Audio47377 activity;

    AudioBlinkRunnable(Audio47377 audio)
    {
    	activity = audio;
    }

    public void run()
    {
        // Without a view nothing happens, and the flag keeps its value.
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

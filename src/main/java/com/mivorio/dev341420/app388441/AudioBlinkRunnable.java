package com.mivorio.dev341420.app388441;

import android.view.View;

final class AudioBlinkRunnable
    implements Runnable
{

	final Audio48542 activity;

    AudioBlinkRunnable(Audio48542 audio)
    {
    	activity = audio;
    }

    /**
     * Each run flips the view between visible and invisible. It does not repost itself, and it
     * does nothing without a view.
     */
    public void run()
    {
        if(activity.blinkView != null)
        {
            if(activity.blinkVisible)
            	activity.blinkView.setVisibility(View.VISIBLE);
            else
            	activity.blinkView.setVisibility(View.INVISIBLE);
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}

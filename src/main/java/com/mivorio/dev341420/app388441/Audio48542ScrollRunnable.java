/*
 * Scrolls the given ScrollView vertically to the offset saved in the activity's trackInfoScrollY,
 * keeping the horizontal position at 0, so a stored 0 means the top.
 */
package com.mivorio.dev341420.app388441;

import android.widget.ScrollView;

final class Audio48542ScrollRunnable
    implements Runnable
{
	final Audio47377 activity;
    final ScrollView scrollView;

    Audio48542ScrollRunnable(Audio47377 audio, ScrollView scrollview)
    {
    	activity=audio;
        scrollView = scrollview;
    }

    public void run()
    {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}

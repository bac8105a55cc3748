/*
 * Scrolls the given ScrollView to the offset saved in trackInfoScrollY, keeping x at 0; a saved 0
 * shows the top.
 */
package com.mivorio.dev341420.app388441;

import android.widget.ScrollView;

final class ScrollToOffsetRunnable2
    implements Runnable
{

    final Audio47377 activity;
    final ScrollView scrollView;

    ScrollToOffsetRunnable2(Audio47377 audio, ScrollView scrollview)
    {
        activity = audio;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}

/*
 * Restores the vertical offset saved in Audio47347's trackInfoScrollY on the given ScrollView,
 * with x fixed at 0.
 */
package com.mivorio.dev341420.app388441;

import android.widget.ScrollView;

final class ScrollToPositionRunnable2
    implements Runnable
{

    final Audio47347 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnable2(Audio47347 audio, ScrollView scrollview)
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

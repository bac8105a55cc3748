/*
 * Makes the current-time view blink: each run shows or hides it according to the shared
 * blinkVisible flag, then flips the flag so the next run does the opposite.
 */
package com.mivorio.dev341420.app388441;

import android.view.View;

final class BlinkRunnable2
    implements Runnable
{

    final Audio47377 activity;

    BlinkRunnable2(Audio47377 audio)
    {
        activity = audio;
    }

    @Override
    public final void run()
    {
        if (activity.currentTimeView != null)
        {
            if (activity.blinkVisible)
                activity.currentTimeView.setVisibility(View.VISIBLE);
            else
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}

package com.mivorio.dev341420.app388441;

/**
 * Each run toggles the time view once and does not repost itself, so the caller sets the blink
 * rate.
 */
final class BlinkRunnable2
    implements Runnable
{

    final Audio47377 activity;

    BlinkRunnable2(Audio47377 audio47377)
    {
        activity = audio47377;
    }

    @Override
    public final void run()
    {
        if (activity.currentTimeView != null)
        {
            if (activity.trackInfoLoaded)
                activity.currentTimeView.setVisibility(0);
            else
                activity.currentTimeView.setVisibility(4);
            Audio47377 audio47377 = activity;
            boolean visible;
            if (!activity.trackInfoLoaded)
                visible = true;
            else
                visible = false;
            audio47377.trackInfoLoaded = visible;
        }
    }
}

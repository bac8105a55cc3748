/*
 * Removes the track-info loading dialog and shows a long toast saying the track information could
 * not be retrieved; no activity fields change.
 */
package com.mivorio.dev341420.app388441;

import android.widget.Toast;

final class ShowTrackErrorRunnable
    implements Runnable
{

    final Audio47377 activity;

    ShowTrackErrorRunnable(Audio47377 audio)
    {
        activity = audio;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

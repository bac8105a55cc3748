/*
 * Ends a failed track info lookup by removing the loading dialog and showing a long toast with the
 * unable_to_get_track_info message, without touching any track info field.
 */
package com.mivorio.dev341420.app388441;

import android.widget.Toast;

final class Audio48542TrackInfoErrorRunnable
    implements Runnable
{

    final Audio47377 activity;

    Audio48542TrackInfoErrorRunnable(Audio47377 audio)
    {
    	activity=audio;
    }

    public void run()
    {
        activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

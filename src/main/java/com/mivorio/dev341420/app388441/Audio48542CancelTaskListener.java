package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class Audio48542CancelTaskListener
    implements DialogInterface.OnCancelListener
{

	final Audio48542 activity;

    Audio48542CancelTaskListener(Audio48542 audio)
    {
    	activity=audio;
    }

    /**
     * Does nothing when no task is pending. cancel(true) may interrupt the running task, and then
     * the reference and request state are cleared.
     */
    public void onCancel(DialogInterface dialoginterface)
    {
        if(activity.trackInfoTask != null)
        {
            activity.trackInfoTask.cancel(true);
            activity.clearTrackInfoTask();
            activity.finishTrackInfoRequest();
            activity.removeDialog(3);
        }
    }
}

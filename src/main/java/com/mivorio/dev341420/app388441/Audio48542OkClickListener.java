package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class Audio48542OkClickListener
    implements DialogInterface.OnClickListener
{
	final Audio48542 activity;
    Audio48542OkClickListener(Audio48542 audio)
    {
    	activity=audio;
    }

    /**
     * Clears the same flag as cancel, so either way of closing leaves it false.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.infoDialogShown = false;
    }
}

package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class Audio48542CancelListener
    implements DialogInterface.OnCancelListener
{

	final Audio48542 activity;
    Audio48542CancelListener(Audio48542 audio)
    {
    	activity=audio;
    }

    /**
     * Cancelling the info dialog clears the flag set when it opens.
     */
    public void onCancel(DialogInterface dialoginterface)
    {
        activity.infoDialogShown = false;
    }
}

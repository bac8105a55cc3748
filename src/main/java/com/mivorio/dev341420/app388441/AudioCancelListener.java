/*
 * Clears the activity's showingTrackInfo flag when the dialog it listens to is cancelled, for
 * example with the back key.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class AudioCancelListener
    implements DialogInterface.OnCancelListener
{

	final Audio47377 activity;
    AudioCancelListener(Audio47377 audio)
    {
    	activity=audio;
    }

    public void onCancel(DialogInterface dialog)
    {
        activity.showingTrackInfo = false;
    }
}

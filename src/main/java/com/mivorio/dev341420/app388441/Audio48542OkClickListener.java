/*
 * Clears the activity's showingTrackInfo flag when the dialog button it is set on is clicked,
 * whatever button index arrives.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class Audio48542OkClickListener
    implements DialogInterface.OnClickListener
{
	final Audio47377 activity;
    Audio48542OkClickListener(Audio47377 audio)
    {
    	activity=audio;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.showingTrackInfo = false;
    }
}

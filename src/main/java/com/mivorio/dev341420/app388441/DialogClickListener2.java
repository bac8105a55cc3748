/*
 * Clears showingTrackInfo when any button of the attached dialog is clicked, whatever the which
 * argument is.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class DialogClickListener2
    implements DialogInterface.OnClickListener
{

    final Audio47377 activity;

    DialogClickListener2(Audio47377 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.showingTrackInfo = false;
    }
}

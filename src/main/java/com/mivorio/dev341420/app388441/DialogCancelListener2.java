/*
 * Clears showingTrackInfo when the dialog it is attached to is cancelled, for example with the
 * back key.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class DialogCancelListener2
    implements DialogInterface.OnCancelListener
{

    final Audio47377 activity;

    DialogCancelListener2(Audio47377 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.showingTrackInfo = false;
    }
}

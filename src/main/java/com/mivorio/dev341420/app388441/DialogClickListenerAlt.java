/*
 * Works with the track-info callbacks through Audio47377's showingTrackInfo, which they set to
 * true before calling showDialog for the dialog.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo on a press of any button.
 */
final class DialogClickListenerAlt implements DialogInterface.OnClickListener {
    final Audio47377 activity;

    DialogClickListenerAlt(Audio47377 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}

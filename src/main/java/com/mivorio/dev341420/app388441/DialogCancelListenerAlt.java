package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when the dialog is cancelled, for example with the back button.
 */
final class DialogCancelListenerAlt implements DialogInterface.OnCancelListener {
    final Audio47377 activity;

    DialogCancelListenerAlt(Audio47377 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}

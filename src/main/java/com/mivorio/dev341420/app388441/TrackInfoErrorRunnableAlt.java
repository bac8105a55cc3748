/*
 * Runs when track info cannot be fetched: it removes the loading dialog and shows a long toast,
 * but does not reset trackInfoTask or trackInfoItem.
 */
package com.mivorio.dev341420.app388441;

import android.widget.Toast;

final class TrackInfoErrorRunnableAlt implements Runnable {
    final Audio47377 activity;

    TrackInfoErrorRunnableAlt(Audio47377 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

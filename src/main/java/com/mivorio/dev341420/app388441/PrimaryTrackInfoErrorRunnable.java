/*
 * Reports a failed track info load by removing the loading dialog and showing a long toast.
 * trackInfoTask and trackInfoItem are left as they are.
 */
package com.mivorio.dev341420.app388441;

import android.widget.Toast;

final class PrimaryTrackInfoErrorRunnable implements Runnable
{

	final Audio47377 activity;

	PrimaryTrackInfoErrorRunnable(Audio47377 audio)
	{
		activity = audio;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}

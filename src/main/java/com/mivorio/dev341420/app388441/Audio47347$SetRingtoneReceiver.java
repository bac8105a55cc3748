/*
 * Listens for SetRingtoneService's success and error broadcasts on behalf of Audio47347; onReceive
 * tells the two actions apart but takes no action for either, so the activity only registers and
 * unregisters it.
 */
package com.mivorio.dev341420.app388441;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio47347$SetRingtoneReceiver extends BroadcastReceiver {

		final Audio47347 activity;

		public Audio47347$SetRingtoneReceiver(Audio47347 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action falls through both checks with no effect.
			String action = intent.getAction();
			if ("com.mivorio.dev341420.app388441.SetRingtoneService.RINGTONE_SET"
					.equals(action)) {
			} else if ("com.mivorio.dev341420.app388441.SetRingtoneService.ERROR"
					.equals(action)) {
			}
		}
	}

/*
 * A broadcast receiver holding an Audio47347 reference whose onReceive takes no action on any
 * intent.
 */
package com.mivorio.dev341420.app388441;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio47347$AudioCacheServiceReceiver extends BroadcastReceiver 
	{

		Audio47347 activity;

		@Override
		public void onReceive(Context context, Intent intent) 
		{
		}

	}

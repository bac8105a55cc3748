/*
 * Connects the activity to the cache service: on binding it stores the service taken from the
 * binder, marks it connected and asks it for the cache file named here; on disconnection it marks
 * it disconnected.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection
    implements ServiceConnection
{

	final Audio47377 activity;
    AudioCacheConnection(Audio47377 audio)
    {
    	activity=audio;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
    	// The binder must be a ServiceBinder whose service is an AudioCacheService, or the casts
    	// throw ClassCastException.
    	activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
    	activity.cacheServiceConnected = true;
    	activity.audioCacheService.requestCache("Audio48542_cache.dat");
    }

    public void onServiceDisconnected(ComponentName componentname)
    {
    	// The flag is cleared before the cache store is dropped.
    	activity.cacheServiceConnected = false;
        // audioCacheService itself keeps its reference.
        activity.cacheStore = null;
    }
}

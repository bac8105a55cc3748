package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection
    implements ServiceConnection
{

	final Audio48542 activity;
    AudioCacheConnection(Audio48542 audio)
    {
    	activity=audio;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
    	// Stores the service and sets the flag, then requests the cache under a file name fixed
    	// for this activity.
    	activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
    	activity.cacheServiceBound = true;
    	activity.cacheService.requestCache("Audio48542_cache.dat");
        Audio48542.syncPlaybackOptions();
    }

    public void onServiceDisconnected(ComponentName componentname)
    {
    	// The flag is cleared before onCacheServiceLost runs.
    	activity.cacheServiceBound = false;
        activity.onCacheServiceLost();
        Audio48542.syncPlaybackOptions();
    }
}

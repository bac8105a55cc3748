/*
 * Connects the activity to the cache service. On connect it stores the service, sets the connected
 * flag and requests its cache file; on disconnect it clears the flag and the cache store.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class StreamCacheConnection implements ServiceConnection {
   final Audio47347 activity;

   StreamCacheConnection(Audio47347 activity) {
      this.activity = activity;
   }

   @Override
   public void onServiceConnected(ComponentName className, IBinder service) {
      ServiceBinder binder = (ServiceBinder) service;
      activity.audioCacheService = (AudioCacheService)(binder.getService());
      activity.cacheServiceConnected = true;
      // The request uses the field just assigned. No cache-state refresh follows it here.
      activity.audioCacheService.requestCache("Audio47366_cache.dat");
   }

   @Override
   public void onServiceDisconnected(ComponentName className) {
      activity.cacheServiceConnected = false;
      Audio47347.clearCacheStore(activity);
   }
}

/*
 * Binds the activity to the cache service: on connect it stores the service, marks it bound and
 * asks it for a cache by file name; on disconnect it clears the bound flag and the cache store.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltCacheServiceConnection implements ServiceConnection
{
   final Audio47377 activity;

   AltCacheServiceConnection(Audio47377 activity)
   {
      this.activity = activity;
   }

   public final void onServiceConnected(ComponentName name, IBinder service)
   {
      // The binder is cast to ServiceBinder and its service to AudioCacheService, so a binder of
      // any other kind throws ClassCastException.
      activity.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
      activity.cacheServiceConnected = true;

      activity.audioCacheService.requestCache("Audio48540_cache.dat");
   }

   @Override
   public final void onServiceDisconnected(ComponentName name)
   {
      activity.cacheServiceConnected = false;
      // The bound flag is cleared first, then the cache store is dropped.
      activity.cacheStore = null;
   }
}

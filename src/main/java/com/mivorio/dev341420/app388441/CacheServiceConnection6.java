package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection6 implements ServiceConnection
{
   final PlayerActivity activity;

   CacheServiceConnection6(PlayerActivity activity)
   {
      this.activity = activity;
   }

   /**
    * Stores the bound cache service and asks it to load its cache from the named file.
    */
   public final void onServiceConnected(ComponentName name, IBinder service)
   {
      activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
      activity.cacheBound = true;

      activity.cacheService.requestCache("Audio48525_cache.dat");
      PlayerActivity.getPlayOrder();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name)
   {
      activity.cacheBound = false;
      // The bound flag is cleared before releaseCacheService runs.
      activity.releaseCacheService();
      PlayerActivity.getPlayOrder();
   }
}

package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltCacheServiceConnection implements ServiceConnection
{
   final AltPlayerActivity activity;

   AltCacheServiceConnection(AltPlayerActivity activity)
   {
      this.activity = activity;
   }

   /**
    * Stores the bound cache service and asks it to load its cache from this activity's own named
    * file.
    */
   public final void onServiceConnected(ComponentName name, IBinder service)
   {
      activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
      activity.cacheBound = true;

      activity.cacheService.requestCache("Audio48540_cache.dat");
      AltPlayerActivity.getPlayOrder();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name)
   {
      activity.cacheBound = false;
      // The bound flag is cleared first, then releaseCacheService runs.
      activity.releaseCacheService();
      AltPlayerActivity.getPlayOrder();
   }
}

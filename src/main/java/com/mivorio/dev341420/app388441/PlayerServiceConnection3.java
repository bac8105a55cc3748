package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection3 implements ServiceConnection
{
   final PlayerActivity activity;

   PlayerServiceConnection3(PlayerActivity activity)
   {
      this.activity = activity;
   }

   /**
    * Stores the bound player service, updates controls and starts time updates, then reconciles
    * the two playlists.
    */
   public final void onServiceConnected(ComponentName name, IBinder service)
   {
      activity.playerService = (AudioService)((ServiceBinder)service).getService();
      activity.serviceBound = true;

      activity.updateControls();
      PlayerActivity.startTimeUpdateThread();

      // A service bound while paused resumes with a fade-in.
      if(activity.playerService.getState() == PlaybackState.Paused)
      {
         activity.setResumeWithFadeIn();
      }

      if((activity.playlist != null && activity.playerService != null))
      {
         final Playlist newPlaylist = activity.playerService.getPlaylist();
         // A non-empty service playlist that differs replaces the activity's list and the
         // adapter's; a null or empty one is overwritten by the activity's playlist.
         if(newPlaylist != null && newPlaylist.size() != 0)
         {
            if(activity.playlist.isDifferent(newPlaylist))
            {
               activity.playlist = newPlaylist;
               activity.playerService.refresh();
               activity.playerService.setPlayOrder(PlayerActivity.getPlayOrder());
               PlayerActivity.getPlayOrder();

               final PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
               if(adapter != null)
               {
                  adapter.setPlaylist(newPlaylist);
               }
            }
         }
         else
         {
            activity.playerService.setPlaylist(activity.playlist);
            activity.playerService.refresh();
            activity.playerService.setPlayOrder(PlayerActivity.getPlayOrder());
         }

         PlayerActivity.getPlayOrder();
         // Playback requested before the service was bound starts now.
         if(activity.pendingResume)
         {
            activity.doPlay();
            activity.updatePlayButton();
         }
      }

      // Cache info is refreshed even when the activity has no playlist.
      activity.refreshCacheInfo();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name)
   {
      activity.serviceBound = false;
   }
}

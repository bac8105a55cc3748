package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltPlayerServiceConnection implements ServiceConnection
{
   final AltPlayerActivity activity;

   AltPlayerServiceConnection(AltPlayerActivity activity)
   {
      this.activity = activity;
   }

   /**
    * Stores the bound player service, refreshes controls, starts time updates and then reconciles
    * playlists.
    */
   public final void onServiceConnected(ComponentName name, IBinder service)
   {
      activity.playerService = (AudioService)((ServiceBinder)service).getService();
      activity.serviceBound = true;

      activity.updateControls();
      AltPlayerActivity.startTimeUpdateThread();

      // If the service is paused when bound, playback resumes with a fade-in.
      if(activity.playerService.getState() == PlaybackState.Paused)
      {
         activity.setResumeWithFadeIn();
      }

      if((activity.playlist != null && activity.playerService != null))
      {
         final Playlist newPlaylist = activity.playerService.getPlaylist();
         // A non-empty, differing service playlist replaces the activity's and the adapter's; a
         // null or empty one is replaced by the activity's playlist.
         if(newPlaylist != null && newPlaylist.size() != 0)
         {
            if(activity.playlist.isDifferent(newPlaylist))
            {
               activity.playlist = newPlaylist;
               activity.playerService.refresh();
               activity.playerService.setPlayOrder(AltPlayerActivity.getPlayOrder());
               AltPlayerActivity.getPlayOrder();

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
            activity.playerService.setPlayOrder(AltPlayerActivity.getPlayOrder());
         }

         AltPlayerActivity.getPlayOrder();
         // A play request made before binding is carried out now.
         if(activity.pendingResume)
         {
            activity.doPlay();
            activity.updatePlayButton();
         }
      }

      // Cache info is refreshed whether or not the activity has a playlist.
      activity.refreshCacheInfo();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name)
   {
      activity.serviceBound = false;
   }
}

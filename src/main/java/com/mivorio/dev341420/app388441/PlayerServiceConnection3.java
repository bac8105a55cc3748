/*
 * Connects the activity to the playback service once bound: it stores the service, refreshes the
 * seek bar, starts the time blink when playback is paused, then reconciles the activity's playlist
 * with the service's before refreshing the indicators. On disconnect only the bound flag is
 * cleared, so audioService still holds its last reference.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection3 implements ServiceConnection
{
   final Audio47377 activity;

   PlayerServiceConnection3(Audio47377 activity)
   {
      this.activity = activity;
   }

   public final void onServiceConnected(ComponentName name, IBinder service)
   {
      // The binder must be a ServiceBinder wrapping an AudioService, otherwise this cast throws.
      activity.audioService = (AudioService)((ServiceBinder)service).getService();
      activity.audioServiceConnected = true;

      activity.updateSeekBar();

      // A service bound while paused makes the time blink.
      if(activity.audioService.getState() == PlaybackState.Paused)
      {
         activity.startTimeBlink();
      }

      // audioService was set just above, so it is the activity's null playlist that in practice
      // skips this block.
      if((activity.playlist != null && activity.audioService != null))
      {
         final Playlist newPlaylist = activity.audioService.getPlaylist();
         // A non-empty service playlist that matches replaces the activity's list and the
         // adapter's; a null or empty one is overwritten by the activity's playlist.
         if(newPlaylist != null && newPlaylist.size() != 0)
         {
            // A non-empty service playlist that does not match is left alone, as is the
            // activity's, and auto-resume is not touched.
            if(activity.playlist.matches(newPlaylist))
            {
               activity.playlist = newPlaylist;
               activity.audioService.notifyPlaylistChanged();
               activity.audioService.setAutoResume(false);

               final PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
               if(adapter != null)
               {
                  adapter.setPlaylist(newPlaylist);
               }
            }
         }
         else
         {
            activity.audioService.setPlaylist(activity.playlist);
            activity.audioService.notifyPlaylistChanged();
            activity.audioService.setAutoResume(false);
         }

         // A pending sync plays track 0 and then resets the flag, so one request starts playback
         // at most once.
         if(activity.playlistNeedsSync)
         {
            activity.playTrack(0);
            activity.playlistNeedsSync = false;
         }
      }

      activity.updateIndicators();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name)
   {
      activity.audioServiceConnected = false;
   }
}

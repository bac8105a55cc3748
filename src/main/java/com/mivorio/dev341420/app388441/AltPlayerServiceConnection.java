/*
 * Connects the activity to the playback service once bound: it stores the service, refreshes the
 * seek bar, starts the time blink when playback is paused, then reconciles the activity's playlist
 * with the service's before refreshing the indicators. On disconnect only the bound flag is
 * cleared, so audioService keeps its last reference.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltPlayerServiceConnection implements ServiceConnection
{
   final Audio47377 activity;

   AltPlayerServiceConnection(Audio47377 activity)
   {
      this.activity = activity;
   }

   public final void onServiceConnected(ComponentName name, IBinder service)
   {
      // The binder must be a ServiceBinder holding an AudioService, otherwise this cast throws.
      activity.audioService = (AudioService)((ServiceBinder)service).getService();
      activity.audioServiceConnected = true;

      activity.updateSeekBar();

      // If the service is paused when bound, the time blinks.
      if(activity.audioService.getState() == PlaybackState.Paused)
      {
         activity.startTimeBlink();
      }

      // audioService was assigned just above, so in practice only a null activity playlist skips
      // the reconciliation.
      if((activity.playlist != null && activity.audioService != null))
      {
         final Playlist newPlaylist = activity.audioService.getPlaylist();
         // A non-empty, matching service playlist replaces the activity's and the adapter's; a
         // null or empty one is replaced by the activity's playlist.
         if(newPlaylist != null && newPlaylist.size() != 0)
         {
            // When the non-empty service playlist does not match, neither playlist is replaced and
            // auto-resume is left as it is.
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

         // A pending sync starts track 0 and then clears the flag, so each request plays at most
         // once.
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

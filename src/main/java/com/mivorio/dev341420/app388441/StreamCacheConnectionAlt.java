/*
 * Connects the activity to the playback service and reconciles playlists. On connect it stores the
 * service, redraws the seek bar, and starts the time blink if playback is paused. It then either
 * shares the service's playlist object with the activity and list adapter, or hands the activity's
 * playlist over. A pending sync then plays the first track, and indicators are updated last.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Playback service connection for Audio47347. It adopts the service's playlist when the two match,
 * or hands its own playlist to a service that has none.
 */
final class StreamCacheConnectionAlt implements ServiceConnection {
   final Audio47347 activity;
   StreamCacheConnectionAlt(Audio47347 activity) {
      this.activity = activity;
   }

   @Override
   public void onServiceConnected(ComponentName className, IBinder service) {
      ServiceBinder binder = (ServiceBinder) service;
      activity.audioService = (AudioService)(binder.getService());
      activity.audioServiceConnected = true;
      activity.refreshSeekBar();
      if (activity.audioService.getState() == PlaybackState.Paused) {
         Audio47347.startTimeBlink(activity);
      }

      if (activity.playlist != null && activity.audioService != null) {
         Playlist playbackPlaylist = activity.audioService.getPlaylist();
         if (playbackPlaylist != null && playbackPlaylist.size() != 0) {
            // A non-empty service playlist that does not match is left alone, and the activity
            // keeps its own list.
            if (activity.playlist.matches(playbackPlaylist)) {
               // After this, activity, service and adapter hold the same object, so changes
               // through one are seen by the others.
               activity.playlist = playbackPlaylist;
               activity.audioService.notifyPlaylistChanged();
               activity.audioService.setAutoResume(Audio47347.isAutoResumeEnabled());
               PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
               if (adapter != null) {
                  adapter.setPlaylist(playbackPlaylist);
               }
            }
         } else {
            // Covers a null or empty service playlist, for example a service holding zero items.
            activity.audioService.setPlaylist(activity.playlist);
            activity.audioService.notifyPlaylistChanged();
            activity.audioService.setAutoResume(Audio47347.isAutoResumeEnabled());
         }

         if (activity.needsPlaylistSync) {
            Audio47347.playFirstTrack(activity);
            // Cleared right after playing, so a later reconnect does not start the first track
            // again.
            Audio47347.clearPlaylistSync(activity);
         }
      }

      // Runs even when the activity has no playlist.
      Audio47347.updateIndicators(activity);
   }

   @Override
   public void onServiceDisconnected(ComponentName className) {
      activity.audioServiceConnected = false;
   }
}

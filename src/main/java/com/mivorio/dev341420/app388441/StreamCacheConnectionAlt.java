package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Playback service connection for Audio47366. It adopts the service's playlist when the two match,
 * or hands its own playlist to a service that has none.
 */
final class StreamCacheConnectionAlt implements ServiceConnection {
   final Audio47366 activity;
   StreamCacheConnectionAlt(Audio47366 activity) {
      this.activity = activity;
   }

   @Override
   public void onServiceConnected(ComponentName className, IBinder service) {
      ServiceBinder binder = (ServiceBinder) service;
      activity.audioService = (AudioService)(binder.getService());
      activity.serviceConnected = true;
      activity.setupPlayer();
      Audio47366.refreshPlayerState();
      // A paused service restores the paused UI state.
      if (activity.audioService.getState() == PlaybackState.Paused) {
         Audio47366.restorePausedState(activity);
      }

      if (activity.playlist != null && activity.audioService != null) {
         Playlist playbackPlaylist = activity.audioService.getPlaylist();
         // If the service holds a non-empty playlist that doesn't match, neither side is changed.
         if (playbackPlaylist != null && playbackPlaylist.size() != 0) {
            if (activity.playlist.matches(playbackPlaylist)) {
               // The service's instance replaces the activity's, so both then share one playlist
               // object.
               activity.playlist = playbackPlaylist;
               activity.audioService.reloadPlaylist();
               activity.audioService.setSource(Audio47366.updateNowPlayingView());
               Audio47366.updateNowPlayingView();
               PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
               if (adapter != null) {
                  adapter.setPlaylist(playbackPlaylist);
               }
            }
         } else {
            activity.audioService.setPlaylist(activity.playlist);
            activity.audioService.reloadPlaylist();
            activity.audioService.setSource(Audio47366.updateNowPlayingView());
         }

         Audio47366.updateNowPlayingView();
         // Shuffle and repeat are pushed to the service only when needsPlaylistSync is set.
         if (activity.needsPlaylistSync) {
            Audio47366.syncShuffleState(activity);
            Audio47366.syncRepeatState(activity);
         }
      }

      Audio47366.updatePlaybackControls(activity);
   }

   /**
    * Only the flag is cleared here; audioService keeps its reference.
    */
   @Override
   public void onServiceDisconnected(ComponentName arg0) {
      activity.serviceConnected = false;
   }
}

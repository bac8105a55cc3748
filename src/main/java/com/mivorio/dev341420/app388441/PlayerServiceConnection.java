/*
 * Connects Audio47377 to the playback service and reconciles their playlists. On connect it stores
 * the service, refreshes the seek bar and starts the time blink when paused. It then either hands
 * the activity's playlist to an empty service or adopts a matching service playlist in both the
 * activity and the adapter, turning auto-resume off in both cases. A pending playlistNeedsSync
 * then starts track 0, and the indicators are refreshed last.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {
    final Audio47377 activity;

    PlayerServiceConnection(Audio47377 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.audioServiceConnected = true;
        activity.updateSeekBar();

        // Only the Paused state starts the blink here; other states leave it alone.
        if (activity.audioService.getState() == PlaybackState.Paused)
            activity.startTimeBlink();

        if (activity.playlist != null && activity.audioService != null) {
            Playlist serviceList = activity.audioService.getPlaylist();
            // An empty service takes this playlist; a matching one wins and replaces both the
            // activity's and the adapter's playlist.
            if (serviceList == null || serviceList.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.notifyPlaylistChanged();
                activity.audioService.setAutoResume(false);
            } else if (activity.playlist.matches(serviceList)) {
                activity.playlist = serviceList;
                activity.audioService.notifyPlaylistChanged();
                activity.audioService.setAutoResume(false);
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(serviceList);
            }

            // Checked after the playlists are reconciled; the flag is reset only after
            // playTrack(0) returns, so a throw leaves it set.
            if (activity.playlistNeedsSync) {
                activity.playTrack(0);
                activity.playlistNeedsSync = false;
            }
        }

        activity.updateIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Only the flag is cleared; audioService keeps its last reference.
        activity.audioServiceConnected = false;
    }
}

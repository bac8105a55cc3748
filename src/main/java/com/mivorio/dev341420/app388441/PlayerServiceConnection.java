package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On connect, stores the service, syncs the UI and reconciles the service's playlist with the
 * activity's.
 */
final class PlayerServiceConnection implements ServiceConnection {
    final Audio47133 activity;

    PlayerServiceConnection(Audio47133 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        activity.playbackService = (AudioService) ((ServiceBinder) service).getService();
        activity.playerBound = true;
        activity.syncPlayerState();
        Audio47133.refreshPlaybackUi();

        if (activity.playbackService.getState() == PlayerState.Paused)
            activity.showPausedState();

        if (activity.playlist != null && activity.playbackService != null) {
            Playlist serviceList = activity.playbackService.getPlaylist();
            // An empty service takes this playlist; a differing one wins and replaces both the
            // activity's and the adapter's playlist.
            if (serviceList == null || serviceList.size() == 0) {
                activity.playbackService.setPlaylist(activity.playlist);
                activity.playbackService.refresh();
                activity.playbackService.setPlayOptions(Audio47133.getPlayOptions());
            } else if (activity.playlist.differsFrom(serviceList)) {
                activity.playlist = serviceList;
                activity.playbackService.refresh();
                activity.playbackService.setPlayOptions(Audio47133.getPlayOptions());
                Audio47133.getPlayOptions();
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(serviceList);
            }

            Audio47133.getPlayOptions();
            // The pending restore runs only after the playlists have been reconciled.
            if (activity.pendingRestore) {
                activity.restorePlaylistView();
                activity.restorePlaybackState();
            }
        }

        // Runs on every connect, even when there is no playlist.
        activity.finishServiceConnect();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Only the flag is cleared; playbackService keeps its last reference.
        activity.playerBound = false;
    }
}

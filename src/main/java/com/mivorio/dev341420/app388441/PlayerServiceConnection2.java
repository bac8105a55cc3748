package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2 implements ServiceConnection {
    final Audio48487 player;

    PlayerServiceConnection2(Audio48487 player) {
        super();
        this.player = player;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioService, or the casts throw.
        player.audioService = (AudioService) ((ServiceBinder)service).getService();
        player.serviceBound = true;
        player.updateSeekBar();
        Audio48487.refreshState();
        // A service that is already paused when it connects has that state mirrored through
        // syncPausedState.
        if (player.audioService.getPlaybackState() == PlaybackState.Paused) {
            player.syncPausedState();
        }

        if (player.playlist != null && player.audioService != null) {
            final Playlist oldPlaylist = player.audioService.getPlaylist();
            // An empty service takes this playlist and starts playing. A service holding a changed
            // list wins: it replaces the local playlist and the adapter's.
            if (oldPlaylist == null || oldPlaylist.size() == 0) {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.play();
				player.audioService.setPlaylistId(player.getSavedPlaylistId());
            } else if (player.playlist.isChangedFrom(oldPlaylist)) {
                player.playlist = oldPlaylist;
                player.audioService.play();
				player.audioService.setPlaylistId(player.getSavedPlaylistId());
				player.getSavedPlaylistId();
				PlaylistAdapter adapter = (PlaylistAdapter) player.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(oldPlaylist);
				}
            }
            player.getSavedPlaylistId();

            // Queue sync runs only when needsSync is set.
            if (player.needsSync) {
                player.syncQueue();
                player.refreshQueueDisplay();
            }
        }

        player.onServiceReady();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Disconnect only clears the bound flag. audioService keeps its last reference.
        player.serviceBound = false;
    }
}

package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2 implements ServiceConnection {
    final Audio47377 player;

    PlayerServiceConnection2(Audio47377 player) {
        super();
        this.player = player;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioService, or the casts throw.
        player.audioService = (AudioService) ((ServiceBinder)service).getService();
        player.audioServiceConnected = true;
        player.updateSeekBar();
        // A service that is already paused when it connects has that state mirrored by
        // startTimeBlink.
        if (player.audioService.getState() == PlaybackState.Paused) {
            player.startTimeBlink();
        }

        if (player.playlist != null && player.audioService != null) {
            final Playlist oldPlaylist = player.audioService.getPlaylist();
            // An empty service takes this playlist and starts playing. A service holding the same
            // list wins: it replaces the local playlist and the adapter's.
            if (oldPlaylist == null || oldPlaylist.size() == 0) {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.notifyPlaylistChanged();
				player.audioService.setAutoResume(false);
            } else if (player.playlist.matches(oldPlaylist)) {
                player.playlist = oldPlaylist;
                player.audioService.notifyPlaylistChanged();
				player.audioService.setAutoResume(false);
				PlaylistAdapter adapter = (PlaylistAdapter) player.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(oldPlaylist);
				}
            }

            // Queue sync runs only when playlistNeedsSync is set.
            if (player.playlistNeedsSync) {
                player.playTrack(0);
                player.playlistNeedsSync = false;
            }
        }

        player.updateIndicators();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Disconnect only clears the bound flag. audioService keeps its last reference.
        player.audioServiceConnected = false;
    }
}

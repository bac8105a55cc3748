/*
 * Wires the activity to the bound playback service. On connect it stores the service, refreshes
 * the seek bar, starts the time blink if playback is paused, reconciles the screen's playlist with
 * the service's and refreshes the indicators. On disconnect it only clears the connected flag.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
	final Audio47377 activity;
	AudioServiceConnection(Audio47377 activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ServiceBinder b = (ServiceBinder) service;
		activity.audioService = (AudioService) b.getService();
		activity.audioServiceConnected = true;
		activity.updateSeekBar();

		if (activity.audioService.getState() == PlaybackState.Paused) {
			activity.startTimeBlink();
		}
		if (activity.playlist != null && activity.audioService != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			// An empty or absent service playlist takes the screen's playlist, while a matching
			// one replaces the screen's, so both then refer to the same object.
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.notifyPlaylistChanged();
				activity.audioService.setAutoResume(false);
			} else if (activity.playlist.matches(servicePlaylist)) {
				activity.playlist = servicePlaylist;
				activity.audioService.notifyPlaylistChanged();
				activity.audioService.setAutoResume(false);
				PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
			// playlistNeedsSync makes the connection start the selected item once the service is ready.
			if (activity.playlistNeedsSync) {
				activity.playTrack(0);
				activity.playlistNeedsSync = false;
			}
		}

		activity.updateIndicators();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// audioService stays assigned, and only the flag records the lost binding.
		activity.audioServiceConnected = false;
	}
}

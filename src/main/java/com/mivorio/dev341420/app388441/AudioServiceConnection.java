package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On binding, adopts the audio service and reconciles its playlist with this screen's.
 */
final class AudioServiceConnection implements ServiceConnection {
	final Audio48415 activity;
	AudioServiceConnection(Audio48415 activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ServiceBinder b = (ServiceBinder) service;
		activity.audioService = (AudioService) b.getService();
		activity.serviceBound = true;
		activity.updateSeekBar();
		Audio48415.logDebug();

		if (activity.audioService.getState() == PlaybackState.Paused) {
			activity.setPlayButtonImage();
		}
		if (activity.playlist != null && activity.audioService != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			// An empty service gets this screen's playlist and track index.
			if (servicePlaylist == null || servicePlaylist.getCount() == 0) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refreshPlaylist();
				activity.audioService.setCurrentIndex(Audio48415.getTrackIndex());
			} else if (activity.playlist.hasSameContent(servicePlaylist)) {
				activity.playlist = servicePlaylist;
				activity.audioService.refreshPlaylist();
				activity.audioService.setCurrentIndex(Audio48415.getTrackIndex());
				Audio48415.getTrackIndex();
				PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
			Audio48415.getTrackIndex();
			// needsSync makes the connection start the selected item once the service is ready.
			if (activity.needsSync) {
				activity.playSelectedItem();
				activity.updatePlaybackControls();
			}
		}

		activity.showPlayPauseButton();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceBound = false;
	}
}

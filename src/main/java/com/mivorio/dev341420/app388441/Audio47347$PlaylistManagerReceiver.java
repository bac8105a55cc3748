/*
 * Applies results from the playlist manager service to Audio47347. Loaded and expanded playlists
 * are taken from the manager's static holder, given the repeat mode and play order kept in
 * preferences, synced into the audio service and shown in the list and indicators; a loaded one is
 * also saved again. A load that yields no playlist starts an expansion, while an expansion result
 * or an ERROR_EXPANDING status hides the refresh spinner. The saved notice is matched but needs no
 * action.
 */
package com.mivorio.dev341420.app388441;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio47347$PlaylistManagerReceiver extends BroadcastReceiver {

		/**
		 * The activity whose playlist, service references and widgets this receiver replaces and
		 * refreshes.
		 */
		final Audio47347 activity;

		public Audio47347$PlaylistManagerReceiver(Audio47347 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			if ("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) 
			{
				// Computed before activity.playlist is replaced: the new playlist is pushed to the
				// service again only if the service had none or was holding a playlist that
				// matches the old one.
				boolean syncPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || 
						activity.audioService.getPlaylist().matches(activity.playlist));
				// Both modes come from preferences and override whatever the loaded playlist
				// carried.
				RepeatMode repeatMode = activity.getRepeatMode();
				PlayOrder playlistMode = activity.getPlaylistMode();
				Playlist newPlaylist = Audio47347_PlaylistManager.getPlaylist();
				// A null playlist from the manager leaves the current playlist and screen
				// untouched.
				if (newPlaylist != null) 
				{
					activity.playlist = newPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(playlistMode);
					// syncServicePlaylist may move the new playlist's current index onto the track
					// the service is on, before the list and indicators are redrawn.
					Audio47347.syncServicePlaylist(activity, activity.playlist);
					Audio47347.refreshListAdapter(activity, activity.getListView());
					Audio47347.updateIndicators(activity);
					// Only the load path saves here; the expand request already carries
					// SAVE_AFTER_EXPANDING.
					activity.savePlaylist();
					if (syncPlaylist) 
					{
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.notifyPlaylistChanged();
					}
					activity.refreshSeekBar();
					// A paused session gets its blinking time back, since onStop stops the blink.
					if (activity.audioService != null && activity.isPlayingThisPlaylist()) 
					{
						if (activity.audioService.getState() == PlaybackState.Paused) 
						{
							Audio47347.startTimeBlink(activity);
						}
					}
				}
			} 
			else if ("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) 
			{
				// The fallback rebuilds the playlist from the resource arrays; its reply arrives
				// as PLAYLIST_EXPANDED or as an ERROR broadcast.
				activity.expandPlaylist();
			} 
			else if ("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) 
			{
			} 
			else if ("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) 
			{
				// Same steps as the loaded case, taken before the playlist is swapped, but without
				// saving or touching the seek bar.
				boolean syncPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || 
						activity.audioService.getPlaylist().matches(activity.playlist));
				RepeatMode repeatMode = activity.getRepeatMode();
				PlayOrder playlistMode = activity.getPlaylistMode();
				Playlist newPlaylist = Audio47347_PlaylistManager.getPlaylist();
				if (newPlaylist != null) 
				{
					activity.playlist = newPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(playlistMode);
					Audio47347.syncServicePlaylist(activity, activity.playlist);
					Audio47347.refreshListAdapter(activity, activity.getListView());
					Audio47347.updateIndicators(activity);
					if (syncPlaylist) 
					{
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.notifyPlaylistChanged();
					}
				}
				// The spinner is hidden even when the manager had no playlist to give.
				activity.hideRefreshProgress();
			} 
			else if ("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.ERROR".equals(action)) 
			{
				String statusValue = intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.STATUS");
				if (statusValue != null) 
				{
					// The status must be a PlaylistStatus name; only ERROR_EXPANDING hides the
					// spinner.
					PlaylistStatus status = PlaylistStatus.valueOf(statusValue);
					switch (status) 
					{
						case ERROR_EXPANDING:
							activity.hideRefreshProgress();
							break;
						default:
							break;
					}
				}
			}
		}
	}

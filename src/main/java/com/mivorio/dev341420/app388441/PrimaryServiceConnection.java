/*
 * Handles binding to the audio service. It stores the service on the activity, refreshes the seek
 * bar, starts the time blink when playback is paused, and brings the two playlists into step. A
 * service with no or an empty playlist takes the activity's list, while a matching one replaces
 * the activity's own. Unbinding only clears the connected flag; audioService keeps its last
 * reference.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PrimaryServiceConnection
	implements ServiceConnection
{

	final Audio47377 activity;

	PrimaryServiceConnection(Audio47377 audio)
	{
		activity = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		// The binder must be a ServiceBinder wrapping an AudioService, or the casts throw
		// ClassCastException.
		activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
		activity.audioServiceConnected = true;
		activity.updateSeekBar();
		if (activity.audioService.getState() == PlaybackState.Paused)
		{
			activity.startTimeBlink();
		}
		if (activity.playlist != null && activity.audioService != null)
		{
			Playlist playlist = activity.audioService.getPlaylist();
			if (playlist == null || playlist.size() == 0)
			{
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.notifyPlaylistChanged();
				activity.audioService.setAutoResume(false);
			} else
			if (activity.playlist.matches(playlist))
			{
				// When the service already holds this same playlist, its instance wins. The
				// activity and its adapter switch to the service's list.
				activity.playlist = playlist;
				activity.audioService.notifyPlaylistChanged();
				activity.audioService.setAutoResume(false);
				PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
				if (playlistadapter != null)
				{
					playlistadapter.setPlaylist(playlist);
				}
			}
			// A pending sync starts the first track once the service is bound, then clears the
			// flag so it fires only once per request.
			if (activity.playlistNeedsSync)
			{
				activity.playTrack(0);
				activity.playlistNeedsSync = false;
			}
		}
		// Indicators are refreshed on every connect, whether or not the playlists matched.
		activity.updateIndicators();
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname)
	{
		activity.audioServiceConnected = false;
	}
}

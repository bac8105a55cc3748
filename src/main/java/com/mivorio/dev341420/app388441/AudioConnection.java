/*
 * Links Audio47377 to its AudioService. On connect it stores the service, refreshes the seek bar
 * and indicators, and reconciles the activity's playlist with the service's. On disconnect it only
 * clears the connected flag.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioConnection implements ServiceConnection
{
	final Audio47377 audio;

	AudioConnection(Audio47377 audio)
	{
		this.audio = audio;
	}

	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		audio.audioService = (AudioService)((ServiceBinder)service).getService();
		audio.audioServiceConnected = true;
		audio.updateSeekBar();
		if (audio.audioService.getState() == PlaybackState.Paused)
			audio.startTimeBlink();
		if (audio.playlist != null && audio.audioService != null)
		{
			final Playlist p = audio.audioService.getPlaylist();
			// A non-empty service playlist is adopted only when it matches the local one, and if
			// it does not match neither side changes. An empty or missing one is replaced by the
			// local playlist.
			if (p != null && p.size() != 0)
			{
				if (audio.playlist.matches(p))
				{
					audio.playlist = p;
					audio.audioService.notifyPlaylistChanged();
					audio.audioService.setAutoResume(false);
					final PlaylistAdapter tla = (PlaylistAdapter)audio.getListAdapter();
					if (tla != null)
						tla.setPlaylist(p);
				}
			}
			else
			{
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.notifyPlaylistChanged();
				audio.audioService.setAutoResume(false);
			}
			// A pending sync starts track 0 once and then clears the flag.
			if (audio.playlistNeedsSync)
			{
				audio.playTrack(0);
				audio.playlistNeedsSync = false;
			}
		}
		audio.updateIndicators();
	}

	public final void onServiceDisconnected(ComponentName name)
	{
		audio.audioServiceConnected = false;
	}
}

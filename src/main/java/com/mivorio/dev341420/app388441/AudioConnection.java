package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioConnection implements ServiceConnection
{
	final Audio46800 audio;

	AudioConnection(Audio46800 audio)
	{
		this.audio = audio;
	}

	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		// The binder must be a ServiceBinder; any other binder throws ClassCastException.
		audio.audioService = (AudioService)((ServiceBinder)service).getService();
		audio.serviceBound = true;
		audio.updateControls();
		audio.refreshPlayerState();
		if (audio.audioService.getState() == PlayerState.Paused)
			audio.showPausedState();
		// If the service already holds a non-empty playlist that matches, the service's instance
		// is adopted. If its playlist is empty or null, ours is pushed. A non-empty playlist that
		// does not match is left as is.
		if (audio.playlist != null && audio.audioService != null)
		{
			final Playlist p = audio.audioService.getPlaylist();
			if (p != null && p.getCount() != 0)
			{
				if (audio.playlist.matches(p))
				{
					audio.playlist = p;
					audio.audioService.reloadPlaylist();
					audio.audioService.setPlayOrder(audio.getPlayOrder());
					audio.getPlayOrder();
					final TrackListAdapter tla = (TrackListAdapter)audio.getListAdapter();
					if (tla != null)
						tla.setPlaylist(p);
				}
			}
			else
			{
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.reloadPlaylist();
				audio.audioService.setPlayOrder(audio.getPlayOrder());
			}
			audio.getPlayOrder();
			// Playback starts only after the playlist and play order are in place.
			if (audio.playOnConnect)
			{
				audio.startPlayback();
				audio.showNowPlaying();
			}
		}
		audio.updateQuotes();
	}

	public final void onServiceDisconnected(ComponentName name)
	{
		audio.serviceBound = false;
	}
}

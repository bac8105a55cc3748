/*
 * Stores the bound playback service, refreshes the seek bar, and starts the time blink when the
 * service is paused. Then it lines up the playlists: a matching non-empty service playlist
 * replaces the activity's own and goes to the adapter. A missing or empty one is replaced with the
 * activity's playlist, and a non-matching one is left as it is. A pending sync request then plays
 * track 0, and indicators are refreshed last.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionV2 implements ServiceConnection {
	final Audio47377 activity;
	
	PlaybackServiceConnectionV2(Audio47377 context) {
		activity = context;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.audioService = (AudioService) ((ServiceBinder)service).getService();
		activity.audioServiceConnected = true;
		
		activity.updateSeekBar();
		
		
		if(activity.audioService.getState() == PlaybackState.Paused)
			activity.startTimeBlink();
		
		if(activity.playlist != null)
		{
			if(activity.audioService != null)
			{
				Playlist pl = activity.audioService.getPlaylist();
				if((pl != null) && (pl.size() != 0))
				{
					// adopt the playlist the service is already playing
					if(activity.playlist.matches(pl))
					{
						activity.playlist = pl;
						activity.audioService.notifyPlaylistChanged();
						activity.audioService.setAutoResume(false);
						
						// The adapter must point at the adopted instance too, or the list would
						// keep showing the activity's old playlist object.
						PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
						if(adapter != null)
							adapter.setPlaylist(pl);
					}
				}
				else
				{
					// The service had no tracks, so it takes the activity's playlist and
					// auto-resume is turned off.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.notifyPlaylistChanged();
					activity.audioService.setAutoResume(false);
				}

				// playlistNeedsSync is cleared after starting, so playback starts once per request.
				if(activity.playlistNeedsSync)
				{
					activity.playTrack(0);
					activity.playlistNeedsSync = false;
				}
			}
		}
		

		activity.updateIndicators();

	}

	/**
	 * Disconnecting only resets audioServiceConnected; audioService still holds its last
	 * reference.
	 */
	public void onServiceDisconnected(ComponentName name) {
		activity.audioServiceConnected = false;
		
	}

}

/*
 * On connecting to the playback service, it stores the service, refreshes the seek bar and starts
 * the time blink if playback is paused. It then syncs playlists and updates the indicators. If the
 * service already holds a non-empty playlist matching the activity's, the activity adopts the
 * service's instance and points the adapter at it. If the service holds none, it is given the
 * activity's playlist. A pending playlistNeedsSync request then starts track 0.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
	final Audio47377 activity;
	
	PlaybackServiceConnection(Audio47377 context) {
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
				// A non-empty playlist in the service that does not match is left alone; only an
				// empty or missing one is replaced.
				if((pl != null) && (pl.size() != 0))
				{
					// adopt the playlist the service is already playing
					if(activity.playlist.matches(pl))
					{
						activity.playlist = pl;
						activity.audioService.notifyPlaylistChanged();
						// Auto-resume is switched off in both the adopt and the hand-over paths.
						activity.audioService.setAutoResume(false);
						
						PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
						if(adapter != null)
							adapter.setPlaylist(pl);
					}
				}
				else
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.notifyPlaylistChanged();
					activity.audioService.setAutoResume(false);
				}

				// playlistNeedsSync is cleared after starting, so a later reconnect does not start
				// playback again.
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
	 * Only the flag is cleared; the audioService reference is kept.
	 */
	public void onServiceDisconnected(ComponentName name) {
		activity.audioServiceConnected = false;
		
	}

}

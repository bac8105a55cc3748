/*
 * Binds the activity to the playback service and brings the two into line: it stores the service,
 * refreshes the seek bar, starts the time blink when paused, shares or adopts the playlist, starts
 * the first track if a sync was requested, and finally refreshes the indicators.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2
    implements ServiceConnection
{

	final Audio47377 activity;
    AudioServiceConnection2(Audio47377 audio)
    {
    	activity = audio;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
    	// The casts assume the binder is a ServiceBinder holding an AudioService.
    	activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.audioServiceConnected = true;
        activity.updateSeekBar();
        if(activity.audioService.getState() == PlaybackState.Paused)
        	activity.startTimeBlink();
        if(activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist = activity.audioService.getPlaylist();
            // A service with no playlist, or an empty one, takes the activity's playlist. A
            // matching playlist is reused, replacing the activity's instance and the adapter's so
            // both see the same object. A different playlist is left alone.
            if(playlist == null || playlist.size() == 0)
            {
            	activity.audioService.setPlaylist(activity.playlist);
            	activity.audioService.notifyPlaylistChanged();
            	activity.audioService.setAutoResume(false);
            } else
            if(activity.playlist.matches(playlist))
            {
            	activity.playlist = playlist;
            	activity.audioService.notifyPlaylistChanged();
            	activity.audioService.setAutoResume(false);
                PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            if(activity.playlistNeedsSync)
	            {
	            	// playTrack(0) runs even when the service keeps a different playlist, and the
	            	// flag is cleared after the call so the start happens once per request.
	            	activity.playTrack(0);
	            	activity.playlistNeedsSync = false;
	            }
        }
        activity.updateIndicators();
    }

    public void onServiceDisconnected(ComponentName componentname)
    {
        // Only the flag is cleared; audioService keeps its reference.
        activity.audioServiceConnected = false;
    }
}

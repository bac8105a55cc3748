package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2
    implements ServiceConnection
{

	final Audio48542 activity;
    AudioServiceConnection2(Audio48542 audio)
    {
    	activity = audio;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
    	// The service is stored and flagged before the callbacks below run.
    	activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.audioServiceBound = true;
        activity.onAudioServiceBound();
        Audio48542.updatePlaybackUi();
        if(activity.audioService.getState() == PlaybackState.Paused)
        	activity.showPausedState();
        if(activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist = activity.audioService.getPlaylist();
            // An empty service playlist takes the activity's playlist. A matching one replaces the
            // activity's copy, so the activity, service and adapter share one instance. Any other
            // playlist in the service is left as it is.
            if(playlist == null || playlist.size() == 0)
            {
            	activity.audioService.setPlaylist(activity.playlist);
            	activity.audioService.reloadPlaylist();
            	activity.audioService.setPlaybackOptions(Audio48542.syncPlaybackOptions());
            } else
            if(activity.playlist.matches(playlist))
            {
            	activity.playlist = playlist;
            	activity.audioService.reloadPlaylist();
            	activity.audioService.setPlaybackOptions(Audio48542.syncPlaybackOptions());
                Audio48542.syncPlaybackOptions();
                PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            Audio48542.syncPlaybackOptions();
            // A pending request runs only after the playlist is synced, and it is cleared so it
            // runs once.
            if(activity.pendingRequest)
	            {
	            	activity.applyPendingRequest();
	            	activity.clearPendingRequest();
	            }
        }
        activity.afterServiceConnected();
    }

    public void onServiceDisconnected(ComponentName componentname)
    {
        // Only the flag is cleared. audioService keeps its last reference.
        activity.audioServiceBound = false;
    }
}

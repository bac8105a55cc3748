package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PrimaryServiceConnection
	implements ServiceConnection
{

	final Audio46995 activity;

	PrimaryServiceConnection(Audio46995 audio)
	{
		activity = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		// The binder must be a ServiceBinder holding an AudioService, or this cast throws.
		activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
		activity.serviceBound = true;
		activity.setupPlayer();
		Audio46995.refreshPlaybackUi();
		if (activity.audioService.getState() == PlaybackState.Paused)
		{
			Audio46995.updatePlaybackControls(activity);
		}
		if (activity.playlist != null && activity.audioService != null)
		{
			Playlist playlist = activity.audioService.getPlaylist();
			// An empty or missing service playlist gets this activity's playlist, plus a reload
			// and the play order.
			if (playlist == null || playlist.size() == 0)
			{
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.reload();
				AudioService audioservice6 = activity.audioService;
				Audio46995 audio46995_6 = activity;
				audioservice6.setPlayOrder(Audio46995.getPlayOrder());
			} else
			if (activity.playlist.differsFrom(playlist))
			{
				// When the service already holds a different playlist, the service wins. The
				// activity and its adapter switch to the service's list.
				activity.playlist = playlist;
				activity.audioService.reload();
				AudioService audioservice3 = activity.audioService;
				Audio46995 audio46995_3 = activity;
				audioservice3.setPlayOrder(Audio46995.getPlayOrder());
				Audio46995 audio46995_2 = activity;
				Audio46995.getPlayOrder();
				PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
				if (playlistadapter != null)
				{
					playlistadapter.setPlaylist(playlist);
				}
			}
			Audio46995 audio46995_1 = activity;
			Audio46995.getPlayOrder();
			// Playback and scroll position are restored only when a restore is pending.
			if (activity.restorePending)
			{
				Audio46995.restorePlayback(activity);
				Audio46995.restoreScrollPosition(activity);
			}
		}
		Audio46995.updateNowPlaying(activity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname)
	{
		// Only the bound flag is cleared here; audioService keeps its last value.
		activity.serviceBound = false;
	}
}

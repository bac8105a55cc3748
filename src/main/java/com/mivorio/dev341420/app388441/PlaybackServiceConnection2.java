package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2
    implements ServiceConnection
{

    final Audio47377 activity;

    PlaybackServiceConnection2(Audio47377 audio47377)
    {
        activity = audio47377;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder; any other binder throws ClassCastException here.
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.isBound = true;
        activity.updateSeekBar();
        Audio47377.refreshPlaybackState();
        if (activity.audioService.getState() == PlayerState.Paused)
            Audio47377.resumeDisplay(activity);
        if (activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist = activity.audioService.getPlaylist();
            // A service with no playlist or an empty one takes this activity's playlist and
            // selects the saved index.
            if (playlist == null || playlist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refreshPlaylist();
                activity.audioService.selectItem(Audio47377.getSelectedIndex());
            } else
            if (activity.playlist.matches(playlist))
            {
                // On a match the service's own instance replaces ours and the adapter is pointed
                // at it, so all three share one object.
                activity.playlist = playlist;
                activity.audioService.refreshPlaylist();
                activity.audioService.selectItem(Audio47377.getSelectedIndex());
                Audio47377.getSelectedIndex();
                PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(playlist);
            }
            Audio47377.getSelectedIndex();
            // A different non-empty service playlist is left alone; shuffle and repeat are
            // restored only when playlistNeedsSync is set.
            if (activity.playlistNeedsSync)
            {
                Audio47377.restoreShuffleMode(activity);
                Audio47377.restoreRepeatMode(activity);
            }
        }
        // Runs whether or not a playlist was synced.
        Audio47377.finishServiceConnection(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the bound flag is cleared; audioService keeps its reference.
        activity.isBound = false;
    }
}

/*
 * Connects Audio47377 to the playback service and aligns the playlists. On connect it keeps the
 * service, refreshes the seek bar and starts the time blink when paused. An empty service playlist
 * is replaced by the activity's, and a matching one is adopted by the activity and its adapter. A
 * pending sync request then plays track 0, and the indicators are refreshed; on disconnect only
 * the connected flag changes.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2
    implements ServiceConnection
{

    final Audio47377 activity;

    PlaybackServiceConnection2(Audio47377 audio)
    {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.audioServiceConnected = true;
        activity.updateSeekBar();
        if (activity.audioService.getState() == PlaybackState.Paused)
            activity.startTimeBlink();
        // The service is never null here after the cast, so this depends only on the activity's
        // playlist.
        if (activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist = activity.audioService.getPlaylist();
            // Here the service receives the activity's playlist, is told it changed, and has
            // auto-resume turned off.
            if (playlist == null || playlist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.notifyPlaylistChanged();
                activity.audioService.setAutoResume(false);
            } else
            if (activity.playlist.matches(playlist))
            {
                // The activity drops its own matching playlist for the service's instance, so both
                // refer to the same object.
                activity.playlist = playlist;
                activity.audioService.notifyPlaylistChanged();
                activity.audioService.setAutoResume(false);
                PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(playlist);
            }
            // Runs after either branch or neither; resetting the flag after playTrack keeps a
            // second connect from restarting playback.
            if (activity.playlistNeedsSync)
            {
                activity.playTrack(0);
                activity.playlistNeedsSync = false;
            }
        }
        activity.updateIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.audioServiceConnected = false;
    }
}

package com.mivorio.dev341420.app388441;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Plays the tracks of the playlist a screen hands it, one MediaPlayer per track. Screens set the
 * playlist on the bound instance and then send start intents whose actions the get...Action
 * methods return; every change is reported back through the broadcasts the screens' receivers
 * read. The playlist is the very object the screen gave, so its cursor, repeat mode and play
 * order are the service's own.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        AudioManager.OnAudioFocusChangeListener {
    private static final String PREFIX = "com.mivorio.dev341420.app388441.";
    static final String EXTRA_TRACK_INDEX = PREFIX + "extra.TRACK_INDEX";
    static final String EXTRA_PLAYER_TYPE = PREFIX + "extra.PLAYER_TYPE";
    static final String EXTRA_STATE = PREFIX + "extra.STATE";
    static final String EXTRA_SEEK_POSITION = PREFIX + "extra.SEEK_POSITION";
    static final String EXTRA_NOW_PLAYING_TEXT = PREFIX + "extra.NOW_PLAYING_TEXT";
    static final String EXTRA_ERROR_MESSAGE = PREFIX + "extra.ERROR_MESSAGE";
    static final String BROADCAST_STATE_CHANGED = PREFIX + "broadcast.STATE_CHANGED";
    static final String BROADCAST_POSITION_CHANGED = PREFIX + "broadcast.POSITION_CHANGED";
    static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED";
    static final String BROADCAST_TRACK_CHANGED = PREFIX + "broadcast.TRACK_CHANGED";
    static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    private Playlist playlist;
    /**
     * The track being played, kept apart from the playlist's cursor; null while stopped.
     */
    private AudioItem currentItem;
    private PlaybackState state = PlaybackState.Stopped;
    /**
     * The PLAYER_TYPE of the last play intent, a PlaybackMode ordinal; it is broadcast with each
     * state.
     */
    private int playerType = PlaybackMode.STREAM.ordinal();
    private MediaPlayer player;
    private boolean prepared;
    private boolean streaming;
    private boolean autoResume = true;
    private boolean pausedByFocusLoss;
    private AudioManager audioManager;
    /**
     * Bound in onCreate, so remote tracks it holds a downloaded file of play from that file.
     */
    AudioCacheService audioCacheService;
    private final ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioCacheService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        audioManager.abandonAudioFocus(this);
        unbindService(cacheConnection);
        super.onDestroy();
    }

    /**
     * Acts on none of the actions: the screens bind with the START intent or with a play intent
     * that they also start.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (getPlayAction().equals(action)) {
            playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, PlaybackMode.STREAM.ordinal());
            play(intent.getIntExtra(EXTRA_TRACK_INDEX, -1));
        } else if (getPauseAction().equals(action)) {
            pause();
        } else if (getStopAction().equals(action)) {
            stop();
        } else if (getPreviousAction().equals(action)) {
            if (playlist != null && playlist.size() > 0) {
                playlist.moveToPrevious();
                play(playlist.getCurrentIndex());
            }
        } else if (getNextAction().equals(action)) {
            if (playlist != null && playlist.size() > 0) {
                playlist.moveToNext(PlaylistAdvance.MANUAL);
                play(playlist.getCurrentIndex());
            }
        }
        return START_NOT_STICKY;
    }

    String getPlayAction() {
        return PREFIX + "audio.action.PLAY";
    }

    String getPauseAction() {
        return PREFIX + "audio.action.PAUSE";
    }

    String getStopAction() {
        return PREFIX + "audio.action.STOP";
    }

    String getPreviousAction() {
        return PREFIX + "audio.action.PREVIOUS";
    }

    String getNextAction() {
        return PREFIX + "audio.action.NEXT";
    }

    Playlist getPlaylist() {
        return playlist;
    }

    /**
     * Keeps the very object given, which may be null; the track playing carries on.
     */
    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * The held playlist changed or was replaced: it takes the service's state, so a screen that
     * stores the playlist's state stores the player's.
     */
    void notifyPlaylistChanged() {
        if (playlist != null) {
            playlist.setPlayerState(state);
        }
    }

    /**
     * Whether playback paused by a transient loss of audio focus resumes when focus comes back.
     */
    void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /**
     * The repeat mode is the held playlist's, which moveToNext follows at the end of a track;
     * without a playlist it is OFF.
     */
    void setRepeatMode(RepeatMode repeatMode) {
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
    }

    RepeatMode getRepeatMode() {
        return playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
    }

    PlayOrder getPlayOrder() {
        return playlist != null ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
    }

    PlaybackState getState() {
        return state;
    }

    boolean isStopped() {
        return state == PlaybackState.Stopped;
    }

    boolean isPaused() {
        return state == PlaybackState.Paused;
    }

    boolean isPlaying() {
        return state == PlaybackState.Playing;
    }

    boolean hasCurrentTrack() {
        return currentItem != null;
    }

    AudioItem getCurrentItem() {
        return currentItem;
    }

    /**
     * True while the current track plays from the network, not from an asset or the cache's
     * downloaded file.
     */
    boolean isStreaming() {
        return streaming;
    }

    String getNowPlayingText() {
        return currentItem != null ? currentItem.getTitle() : getString(R.string.no_track);
    }

    /**
     * @return the duration in ms, -1 while unknown (not prepared yet, or a live stream)
     */
    int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    /**
     * @return the position in ms, -1 while unknown
     */
    int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : -1;
    }

    /**
     * Seeks a prepared track, playing or paused, and reports the new position.
     */
    void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
            Intent intent = broadcast(BROADCAST_POSITION_CHANGED);
            intent.putExtra(EXTRA_SEEK_POSITION, position);
            sendBroadcast(intent);
        }
    }

    /**
     * An index of -1 means the playlist's current index, or 0 when it has none. Play on the
     * paused current track resumes it; otherwise the track starts from its beginning.
     */
    private void play(int index) {
        if (playlist == null) {
            return;
        }
        if (index == -1) {
            index = Math.max(playlist.getCurrentIndex(), 0);
        }
        AudioItem item = playlist.getItem(index);
        if (item == null) {
            return;
        }
        playlist.setCurrentIndex(index);
        // A reloaded playlist holds new objects for the same tracks, so the paused one is found by key.
        if (state == PlaybackState.Paused && AudioItem.isSame(item, currentItem)) {
            currentItem = item;
            resume();
        } else {
            startTrack(item);
        }
    }

    /**
     * A track paused while preparing goes back to Preparing and starts once prepared.
     */
    private void resume() {
        pausedByFocusLoss = false;
        requestAudioFocus();
        if (prepared) {
            player.start();
            setState(PlaybackState.Playing);
        } else {
            setState(PlaybackState.Preparing);
        }
    }

    private void startTrack(AudioItem item) {
        releasePlayer();
        currentItem = item;
        streaming = false;
        pausedByFocusLoss = false;
        sendBroadcast(broadcast(BROADCAST_TRACK_CHANGED));
        setState(PlaybackState.Preparing);
        Intent text = broadcast(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
        text.putExtra(EXTRA_NOW_PLAYING_TEXT, getNowPlayingText());
        sendBroadcast(text);
        requestAudioFocus();
        startForeground(NOTIFICATION_ID, buildNotification());

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            if (item.isAsset()) {
                // Joined as the screens open assets: the folder is prefixed when it is non-empty.
                String fileName = item.getKey();
                String folder = playlist.getFolder();
                if (folder != null && folder.length() > 0) {
                    fileName = folder + "/" + fileName;
                }
                AssetFileDescriptor afd = getAssets().openFd(fileName);
                try {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
            } else {
                String path = getCachedFile(item);
                streaming = path == null;
                player.setDataSource(streaming ? item.getKey() : path);
            }
            player.prepareAsync();
        } catch (IOException e) {
            fail();
        } catch (IllegalArgumentException e) {
            fail();
        }
    }

    /**
     * @return the cache's downloaded file of a remote track when it is playable and on disk, else
     *         null
     */
    private String getCachedFile(AudioItem item) {
        if (item.isDownloadable() && audioCacheService != null
                && audioCacheService.getItem(item.getKey()).isPlayable()) {
            String path = audioCacheService.getPath(item.getKey());
            if (new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    private void pause() {
        if (state == PlaybackState.Playing || state == PlaybackState.Preparing) {
            if (prepared) {
                player.pause();
            }
            setState(PlaybackState.Paused);
        }
        pausedByFocusLoss = false;
    }

    /**
     * The playlist is kept, so getPlaylist still returns it once Stopped is broadcast.
     */
    private void stop() {
        releasePlayer();
        currentItem = null;
        streaming = false;
        pausedByFocusLoss = false;
        audioManager.abandonAudioFocus(this);
        stopForeground(true);
        setState(PlaybackState.Stopped);
        stopSelf();
    }

    /**
     * Stopped is broadcast before the error, so the screens' title shows the error message.
     */
    private void fail() {
        stop();
        Intent intent = broadcast(BROADCAST_ERROR);
        intent.putExtra(EXTRA_ERROR_MESSAGE, getString(R.string.unable_to_play_track));
        sendBroadcast(intent);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void setState(PlaybackState state) {
        this.state = state;
        if (playlist != null) {
            playlist.setPlayerState(state);
        }
        Intent intent = broadcast(BROADCAST_STATE_CHANGED);
        intent.putExtra(EXTRA_STATE, state.name());
        intent.putExtra(EXTRA_PLAYER_TYPE, playerType);
        sendBroadcast(intent);
    }

    private Intent broadcast(String action) {
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        return intent;
    }

    private void requestAudioFocus() {
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * The notification that keeps the service in the foreground while it has a track.
     */
    @SuppressWarnings("deprecation")
    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.playback_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // getNotification rather than build, which needs API 16.
        return builder.setSmallIcon(R.drawable.ic_launcher_icon)
                .setContentTitle(getNowPlayingText()).setOngoing(true).getNotification();
    }

    /**
     * Starts the prepared track unless it was paused while preparing.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (state == PlaybackState.Preparing) {
            mp.start();
            setState(PlaybackState.Playing);
        }
    }

    /**
     * The next track follows the repeat mode and play order; past the last track with repeat OFF
     * the playlist has no current track and playback stops.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playlist != null) {
            playlist.moveToNext(PlaylistAdvance.AUTOMATIC);
            AudioItem next = playlist.getCurrentItem();
            if (next != null) {
                startTrack(next);
                return;
            }
        }
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail();
        return true;
    }

    /**
     * A transient loss pauses and, with auto-resume, the gain that follows resumes; a lasting loss
     * only pauses.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (pausedByFocusLoss && autoResume && state == PlaybackState.Paused) {
                resume();
            }
            pausedByFocusLoss = false;
        } else if (state == PlaybackState.Playing || state == PlaybackState.Preparing) {
            pause();
            pausedByFocusLoss = focusChange != AudioManager.AUDIOFOCUS_LOSS;
        }
    }
}

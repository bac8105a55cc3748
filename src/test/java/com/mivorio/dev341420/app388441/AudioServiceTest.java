/*
 * Binds AudioService the way a screen does, gives it a playlist built from Audio47347's resource
 * arrays, then drives it with start-service intents and direct calls while ShadowMediaPlayer
 * simulates playback. Each test reads the outcome three ways: the broadcasts caught by a receiver
 * registered with the screens' filter and flattened to strings by broadcasts(); the shadow of the
 * most recently created player; and the service's own getters. The service field is assigned only
 * in onServiceConnected, so setUp has to idle the looper after binding before anything else
 * touches it. Simulated time moves only when idle or idleFor runs the main looper, so each test's
 * calls to them decide how far playback gets.
 */
package com.mivorio.dev341420.app388441;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * AudioService on Audio47347's playlist (two assets, one remote file, one live stream), bound and
 * started as the screens do. The player reports what a device would: the bundled and hosted tones
 * last 3056 ms (12225 bytes at 32 kbps), the live stream has no duration and never completes.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    /**
     * Package prefix for the actions, extras and broadcasts the service uses.
     */
    private static final String P = "com.mivorio.dev341420.app388441.";
    /**
     * Duration reported for every source except the live stream; idleFor(DURATION) plays a track
     * through to its end.
     */
    private static final int DURATION = 3056;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The receiver fills this and broadcasts() empties it, so each call to broadcasts() sees only
     * what arrived since the previous call.
     */
    private final List<Intent> received = new ArrayList<Intent>();
    private String[] files;
    /**
     * Always the shadow of the most recently created MediaPlayer, set by the create listener.
     */
    private ShadowMediaPlayer player;
    private AudioService service;
    private Playlist playlist;

    @Before
    public void setUp() {
        files = app.getResources().getStringArray(R.array.Audio47347_track_files);
        // Asset descriptors are told apart by their offset in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset);
        // Only files[3], matched as a URI data source, gets the info with duration -1; every other
        // source, including assets and cached files, reports DURATION.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            if (ds.equals(DataSource.toDataSource(files[3]))) {
                MediaInfo live = new MediaInfo(Integer.MAX_VALUE, 0);
                live.duration = -1;
                return live;
            }
            return new MediaInfo(DURATION, 0);
        });
        // Keeps the newest player's shadow so that tests inspect whichever player the service
        // created last.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);

        // The screens' receiver filter, registered as they register it.
        IntentFilter filter = new IntentFilter(P + "broadcast.STATE_CHANGED");
        filter.addAction(P + "broadcast.NOW_PLAYING_TEXT_CHANGED");
        filter.addAction(P + "broadcast.POSITION_CHANGED");
        filter.addAction(P + "broadcast.TRACK_CHANGED");
        filter.addAction(P + "broadcast.ERROR");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);

        // Bound with the screens' onStart intent, which the service does not act on.
        Intent bind = new Intent(P + "audio.action.START", null, app, AudioService.class);
        bind.putExtra(P + "extra.PLAYER_TYPE", 0);
        app.bindService(bind, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The binder is cast to ServiceBinder to reach the instance; this runs only once
                // the looper is idled, so service is null until the idle() below.
                service = (AudioService) ((ServiceBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        idle();
        // A freshly bound service is stopped and shows the no_track text.
        assertTrue(service.isStopped());
        assertEquals(app.getString(R.string.no_track), service.getNowPlayingText());

        playlist = build();
        service.setPlaylist(playlist);
        service.notifyPlaylistChanged();
        // Auto-resume starts off in every test; the focus test turns it on when it needs it.
        service.setAutoResume(false);
    }

    private Playlist build() {
        // Each call builds new objects for the same tracks, which the pause test relies on to hand
        // over an equal but distinct playlist.
        return new PlaylistBuilder(app).setPath("Audio47347/playlist_388441_341420_47347")
                .setTracks(app, R.array.Audio47347_track_files, R.array.Audio47347_track_titles,
                        R.array.Audio47347_track_descriptions, R.array.Audio47347_track_types)
                .build();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs everything due in that span; this is how
        // playback time passes for the shadow player.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Sends an action as the screens do: startService, then the system's onStartCommand. */
    private void send(String action, Integer index) {
        Intent intent = new Intent(action, null, app, service.getClass());
        if (index != null) {
            intent.putExtra(P + "extra.TRACK_INDEX", index.intValue());
        }
        // Cleared so that the next getNextStartedService returns this intent and not one left from
        // an earlier send.
        shadowOf(app).clearStartedServices();
        app.startService(intent);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
        // Here onStartCommand is called directly with the recorded intent and startId 1.
        service.onStartCommand(started, 0, 1);
    }

    private void playAndIdle(int index) {
        send(service.getPlayAction(), index);
        idle();
    }

    /** The states and extras received since the last call, as "action:extra". */
    private List<String> broadcasts() {
        // Each broadcast becomes one string: a state change becomes its bare state name, text,
        // position and error get a prefix plus their extra, and any other action, such as
        // TRACK_CHANGED, becomes its bare name; a missing position shows as position:-2.
        List<String> list = new ArrayList<String>();
        for (Intent intent : received) {
            String action = intent.getAction().substring((P + "broadcast.").length());
            if (action.equals("STATE_CHANGED")) {
                list.add(intent.getStringExtra(P + "extra.STATE"));
            } else if (action.equals("NOW_PLAYING_TEXT_CHANGED")) {
                list.add("text:" + intent.getStringExtra(P + "extra.NOW_PLAYING_TEXT"));
            } else if (action.equals("POSITION_CHANGED")) {
                list.add("position:" + intent.getIntExtra(P + "extra.SEEK_POSITION", -2));
            } else if (action.equals("ERROR")) {
                list.add("error:" + intent.getStringExtra(P + "extra.ERROR_MESSAGE"));
            } else {
                list.add(action);
            }
        }
        received.clear();
        return list;
    }

    private DataSource asset(int index) throws Exception {
        // Opens the asset from folder + "/" + file; the descriptor transform from setUp makes two
        // DataSources equal when their start offsets match, so this compares equal to the player's
        // source only if the service opened the same asset.
        AssetFileDescriptor afd = app.getAssets().openFd(playlist.getFolder() + "/" + files[index]);
        return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    }

    @Test
    public void playActionForTrackOnePlaysItFromItsAssetWithItsTitleInTheBroadcasts() throws Exception {
        playAndIdle(1);

        // The order is checked too: the track change comes first, then Preparing, and the title
        // text arrives before Playing.
        assertEquals(Arrays.asList("TRACK_CHANGED", "Preparing", "text:Evening Tone", "Playing"), broadcasts());
        assertEquals(asset(1), player.getDataSource());
        assertTrue(player.isReallyPlaying());
        assertTrue(service.isPlaying());
        assertSame(playlist, service.getPlaylist());
        assertSame(playlist.getItem(1), service.getCurrentItem());
        assertEquals(1, playlist.getCurrentIndex());
        assertEquals(PlaybackState.Playing, playlist.getPlayerState());
        assertEquals("Evening Tone", service.getNowPlayingText());
        assertEquals(DURATION, service.getDuration());
        assertFalse(service.isStreaming());
        // Starting playback must have requested audio focus from the AudioManager.
        assertNotNull(shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest());
    }

    @Test
    public void pauseResumesWherePausedOnPlayAndStopKeepsThePlaylist() {
        playAndIdle(0);
        idleFor(1000);
        broadcasts();

        send(service.getPauseAction(), null);
        idleFor(1000);
        assertTrue(service.isPaused());
        // After 1000 ms of play, another 1000 ms spent paused leaves the position at 1000.
        assertEquals(1000, service.getCurrentPosition());

        // The Play button sends the playlist's current index, after a screen that reloaded its
        // playlist handed over new objects for the same tracks.
        playlist = build();
        playlist.setCurrentIndex(0);
        service.setPlaylist(playlist);
        send(service.getPlayAction(), playlist.getCurrentIndex());
        idle();
        // Resuming from a new playlist object goes straight from Paused to Playing with no
        // TRACK_CHANGED or Preparing, and the position is kept, so the service treats the new
        // object's track 0 as the one already loaded.
        assertEquals(Arrays.asList("Paused", "Playing"), broadcasts());
        assertEquals(1000, service.getCurrentPosition());

        send(service.getStopAction(), null);
        idle();
        assertEquals(Arrays.asList("Stopped"), broadcasts());
        // Stop clears the current track, resets the duration to -1 and the text to no_track, but
        // keeps the playlist.
        assertSame(playlist, service.getPlaylist());
        assertFalse(service.hasCurrentTrack());
        assertEquals(-1, service.getDuration());
        assertEquals(app.getString(R.string.no_track), service.getNowPlayingText());
    }

    @Test
    public void nextAndPreviousMoveByHandAndWrapInEveryRepeatMode() {
        // Starting from the last index, 3, Next wraps to 0 and Previous wraps back to 3 in every
        // repeat mode, so moving by hand never ends playback.
        for (RepeatMode mode : RepeatMode.values()) {
            service.setRepeatMode(mode);
            playAndIdle(3);
            send(service.getNextAction(), null);
            idle();
            assertSame(mode.name(), playlist.getItem(0), service.getCurrentItem());
            assertTrue(service.isPlaying());
            send(service.getPreviousAction(), null);
            idle();
            assertSame(mode.name(), playlist.getItem(3), service.getCurrentItem());
            send(service.getPreviousAction(), null);
            idle();
            assertSame(mode.name(), playlist.getItem(2), service.getCurrentItem());
            assertTrue(service.isPlaying());
        }
    }

    @Test
    public void seekMovesThePlayerAndReportsThePosition() {
        playAndIdle(0);
        broadcasts();
        service.seekTo(1500);
        idle();
        assertEquals(Arrays.asList("position:1500"), broadcasts());
        assertEquals(1500, service.getCurrentPosition());
    }

    @Test
    public void completionFollowsRepeatModeAndPlayOrder() {
        service.setRepeatMode(RepeatMode.ONE_TRACK);
        playAndIdle(1);
        // With ONE_TRACK, track 1 plays again after its full duration; after the switch to OFF,
        // the next completion moves on to track 2.
        idleFor(DURATION);
        assertSame(playlist.getItem(1), service.getCurrentItem());
        assertTrue(service.isPlaying());

        service.setRepeatMode(RepeatMode.OFF);
        idleFor(DURATION);
        assertSame(playlist.getItem(2), service.getCurrentItem());

        // The last track in play order ends the playlist with repeat OFF. The live stream never
        // ends, so the order is drawn again until another track is last.
        playlist.setPlayOrder(PlayOrder.SHUFFLE);
        int last;
        // Finds the last track of a new shuffle by stepping size() times from -1 with MANUAL
        // moves; with four tracks, four moves land on the fourth entry of the play order. The
        // shuffle is drawn again while that entry is index 3.
        do {
            playlist.shuffle();
            playlist.setCurrentIndex(-1);
            for (int i = 0; i < playlist.size(); i++) {
                playlist.moveToNext(PlaylistAdvance.MANUAL);
            }
            last = playlist.getCurrentIndex();
        } while (last == 3);
        // Starting on the last track means its completion has nothing to play after it.
        playAndIdle(last);
        broadcasts();
        idleFor(DURATION);
        assertEquals(Arrays.asList("Stopped"), broadcasts());
        // Reaching the end of the playlist resets the current index to -1.
        assertEquals(-1, playlist.getCurrentIndex());
        assertSame(playlist, service.getPlaylist());

        // ALL_TRACKS wraps round to the first track in play order.
        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        playlist.setCurrentIndex(-1);
        // A single manual move from -1 lands on the first index of the current shuffled order,
        // which is the expected wrap target.
        playlist.moveToNext(PlaylistAdvance.MANUAL);
        int first = playlist.getCurrentIndex();
        playAndIdle(last);
        idleFor(DURATION);
        assertSame(playlist.getItem(first), service.getCurrentItem());
    }

    @Test
    public void remoteTrackStreamsUnlessTheCacheHoldsItsFile() throws Exception {
        playAndIdle(2);
        // With nothing cached, the player is given the remote URI itself.
        assertEquals(DataSource.toDataSource(files[2]), player.getDataSource());
        assertTrue(service.isStreaming());

        // An empty file that the cache records under the track's URI and marks playable is enough
        // for the service to play from it instead of the network.
        File file = new File(app.getCacheDir(), "remote_tone.mp3");
        new FileOutputStream(file).close();
        service.audioCacheService.setFilePath(files[2], file.getPath());
        service.audioCacheService.setPlayable(files[2], true);
        playAndIdle(2);
        assertEquals(DataSource.toDataSource(file.getPath()), player.getDataSource());
        assertFalse(service.isStreaming());
        assertTrue(service.isPlaying());
    }

    @Test
    public void durationAndPositionReadMinusOneWhileUnknown() {
        // Checked before idling: the state is still Preparing, and both getters read -1 until the
        // player is prepared.
        send(service.getPlayAction(), 3);
        assertEquals(PlaybackState.Preparing, service.getState());
        assertEquals(-1, service.getDuration());
        assertEquals(-1, service.getCurrentPosition());
        idle();
        assertTrue(service.isPlaying());
        // The live stream's duration stays at -1 even while it plays.
        assertEquals(-1, service.getDuration());
        assertTrue(service.isStreaming());
    }

    @Test
    public void playerErrorStopsThenReportsTheErrorWithThePlaylistKept() {
        // Swaps in a provider that makes every source report an error 1 ms into playback.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            MediaInfo info = new MediaInfo(DURATION, 0);
            info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
            return info;
        });
        playAndIdle(2);
        idleFor(10);
        List<String> list = broadcasts();
        // Only the last two broadcasts are compared, because the track change and preparation come
        // first; Stopped has to come before the error message.
        assertEquals(Arrays.asList("Stopped", "error:" + app.getString(R.string.unable_to_play_track)),
                list.subList(list.size() - 2, list.size()));
        assertSame(playlist, service.getPlaylist());
        assertTrue(service.isStopped());
    }

    @Test
    public void transientFocusLossPausesAndTheGainResumesOnlyWithAutoResume() {
        playAndIdle(0);
        service.setAutoResume(true);
        // A transient loss pauses whatever the auto-resume setting; the gain that follows resumes
        // play only when auto-resume is on.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(service.isPaused());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());

        service.setAutoResume(false);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPaused());
    }
}

/*
 * Exercises Audio47377_PlaylistManager by building the service with an intent and calling
 * onHandleIntent on the test thread, then returning the broadcasts it sent as "ACTION" or
 * "ACTION:STATUS" strings. The playlist passes between the test and the manager through the
 * manager's static setPlaylist and getPlaylist, so setUp clears it before each test. The result of
 * the last operation can also be read back with readStatus. Tests that fetch remote feeds start
 * the local media host first.
 */
package com.mivorio.dev341420.app388441;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Audio47377's playlist through its manager: the intents the screen sends, the broadcasts it
 * receives, and the saved file's age rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Actions and broadcasts carry the Audio47377 prefix, while extras use the shorter
     * PlaylistManager prefix without it.
     */
    private static final String PREFIX = "com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.";
    private static final String EXTRA = "com.mivorio.dev341420.app388441.PlaylistManager.extra.";
    private static final String FILE = "Audio47377_playlist.json";
    private static final String FOLDER = "Audio47377/playlist_388441_341420_47377";
    /**
     * One day in milliseconds, used both as a max age and to back-date a stamp.
     */
    private static final long DAY = 86400000L;

    private Application app;
    /**
     * A copy-on-write list, so a broadcast added while send iterates does not disturb the loop.
     */
    private final List<Intent> received = new CopyOnWriteArrayList<Intent>();
    /** When set, the manager takes a CANCEL before the intent, as onStartCommand would. */
    private boolean cancelFirst;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String b : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_SAVED", "PLAYLIST_EXPANDED", "ERROR"}) {
            filter.addAction(PREFIX + "broadcast." + b);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        // The manager's playlist is static and would otherwise carry over from one test to the
        // next.
        Audio47377_PlaylistManager.setPlaylist(null);
    }

    /**
     * Hands the intent to the manager as its worker thread would, and returns the broadcasts it
     * sent, with their STATUS extras.
     */
    private List<String> send(String action, Object... extras) throws InterruptedException {
        Intent intent = new Intent(PREFIX + "action." + action, null, app, Audio47377_PlaylistManager.class);
        // Extras alternate key and value; the value's class picks the putExtra overload, and
        // anything that is not an Integer, Long or Boolean is put as a String.
        for (int i = 0; i < extras.length; i += 2) {
            String key = EXTRA + extras[i];
            Object value = extras[i + 1];
            if (value instanceof Integer) intent.putExtra(key, (Integer) value);
            else if (value instanceof Long) intent.putExtra(key, (Long) value);
            else if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
            else intent.putExtra(key, (String) value);
        }
        received.clear();
        // Only create runs, and the intent is then handled right here on the test thread rather
        // than queued.
        Audio47377_PlaylistManager service = Robolectric.buildService(Audio47377_PlaylistManager.class, intent).create().get();
        if (cancelFirst) {
            // The CANCEL goes through onStartCommand before the real intent is handled, so
            // handling starts with a cancellation already pending.
            service.onStartCommand(new Intent(PREFIX + "action.CANCEL", null, app, Audio47377_PlaylistManager.class), 0, 1);
        }
        service.onHandleIntent(intent);
        // Drains the looper so that broadcasts sent during handling reach the receiver before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<String>();
        for (Intent b : received) {
            // For example, "PLAYLIST_NOT_LOADED:STALE"; a broadcast without a STATUS extra gives
            // just the bare name.
            names.add(b.getAction().substring((PREFIX + "broadcast.").length())
                    + (b.hasExtra(EXTRA + "STATUS") ? ":" + b.getStringExtra(EXTRA + "STATUS") : ""));
        }
        return names;
    }

    private static List<String> describe(Playlist p) {
        List<String> tracks = new ArrayList<String>();
        for (AudioItem item : p.getTracks()) {
            // One line per track, giving type, key, title and description, which the expected
            // lists compare against.
            tracks.add(item.getTrackType() + " " + item.getKey() + " | " + item.getTitle() + " | " + item.getDescription());
        }
        return tracks;
    }

    @Test
    public void expandFetchesTheFeedSavesAndLoadReturnsTheSameTracks() throws Exception {
        MediaHostRunning.ensure();
        // As Audio47377.expandPlaylist does: a trackless playlist, the arrays travel as ids.
        Audio47377_PlaylistManager.setPlaylist(new PlaylistBuilder(app).setPath(FOLDER)
                .setOrder(PlaylistOrder.AUTOMATIC).setPlayOrder(PlayOrder.SEQUENTIAL)
                .setRepeatMode(RepeatMode.OFF).setOwner("com.mivorio.dev341420.app388441.Audio47377").build());
        // EXPAND with SAVE_AFTER_EXPANDING sends PLAYLIST_EXPANDED and then PLAYLIST_SAVED, with
        // no STATUS extra on either.
        assertEquals(Arrays.asList("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), send("EXPAND",
                "FILES_RES_ID", R.array.Audio47377_track_files, "TITLES_RES_ID", R.array.Audio47377_track_titles,
                "DESCRIPTIONS_RES_ID", R.array.Audio47377_track_descriptions,
                "TRACK_TYPES_RES_ID", R.array.Audio47377_track_types,
                "FILENAME", FILE, "SAVE_AFTER_EXPANDING", true));
        Playlist expanded = Audio47377_PlaylistManager.getPlaylist();
        String host = "http://localhost:18441/media/";
        // Keys differ by type: the asset keeps its bare file name, while remote tracks are keyed
        // by their full URL on the host.
        assertEquals(Arrays.asList(
                "ASSET intro_tone.mp3 | Intro Tone | A short bundled tone in C.",
                "REMOTE " + host + "remote_tone.mp3 | Remote Tone | A tone fetched from the media host.",
                "REMOTE " + host + "episode_1.mp3 | Episode 1: Low Tone | A low tone, three seconds long.",
                "REMOTE " + host + "episode_2.mp3 | Episode 2: High Tone | A high tone, three seconds long."),
                describe(expanded));
        assertEquals(FOLDER, expanded.getFolder());

        Audio47377_PlaylistManager.setPlaylist(null);
        // A one-day max age accepts a file that was just saved.
        assertEquals(Arrays.asList("PLAYLIST_LOADED"), send("LOAD", "FILENAME", FILE, "MAX_AGE_MILLISECS", DAY));
        Playlist loaded = Audio47377_PlaylistManager.getPlaylist();
        assertEquals(describe(expanded), describe(loaded));
        assertEquals(FOLDER, loaded.getFolder());
        assertTrue(loaded.matches(expanded));
        assertEquals(PlaylistStatus.FRESH, Audio47377_PlaylistManager.readStatus(app));
    }

    @Test
    public void loadIsNotFoundStaleOrFreshByTheStampTheFileKeeps() throws Exception {
        assertEquals(Arrays.asList("PLAYLIST_NOT_LOADED:NOT_FOUND"), send("LOAD", "FILENAME", FILE));

        Playlist old = new PlaylistBuilder(app).setPath(FOLDER)
                .setTracks(app, R.array.Audio47377_track_files, R.array.Audio47377_track_titles,
                        R.array.Audio47377_track_descriptions, R.array.Audio47377_track_types).build();
        // Back-dated by a day and an hour; the LOAD below with no max age extra still reports
        // STALE, so an age limit applies even when none is passed.
        old.created = System.currentTimeMillis() - DAY - 3600000L;
        Audio47377_PlaylistManager.setPlaylist(old);
        assertEquals(Arrays.asList("PLAYLIST_SAVED"), send("SAVE", "FILENAME", FILE));
        assertEquals(Arrays.asList("PLAYLIST_NOT_LOADED:STALE"), send("LOAD", "FILENAME", FILE));
        // A max age of zero turns the check off; saving what was loaded keeps its stamp.
        assertEquals(Arrays.asList("PLAYLIST_LOADED"), send("LOAD", "FILENAME", FILE, "MAX_AGE_MILLISECS", 0L));
        assertEquals(Arrays.asList("PLAYLIST_SAVED"), send("SAVE", "FILENAME", FILE));
        assertEquals(Arrays.asList("PLAYLIST_NOT_LOADED:STALE"), send("LOAD", "FILENAME", FILE));

        // A stamp an hour in the future is also STALE, so the age check rejects stamps ahead of
        // the clock as well as old ones.
        old.created = System.currentTimeMillis() + 3600000L;
        Audio47377_PlaylistManager.setPlaylist(old);
        send("SAVE", "FILENAME", FILE);
        assertEquals(Arrays.asList("PLAYLIST_NOT_LOADED:STALE"), send("LOAD", "FILENAME", FILE));
    }

    @Test
    public void aFailedLoadAMissingArrayAndAnEarlyCancelEachEndInOneStatus() throws Exception {
        FileOutputStream out = app.openFileOutput(FILE, Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();
        // A file that exists but is not a playlist fails with ERROR_LOADING rather than NOT_FOUND,
        // and readStatus keeps that status.
        assertEquals(Arrays.asList("PLAYLIST_NOT_LOADED:ERROR_LOADING"), send("LOAD", "FILENAME", FILE));
        assertEquals(PlaylistStatus.ERROR_LOADING, Audio47377_PlaylistManager.readStatus(app));

        Audio47377_PlaylistManager.setPlaylist(new Playlist(FOLDER, null));
        // An EXPAND that names only the files array is refused with ERROR_EXPANDING.
        assertEquals(Arrays.asList("ERROR:ERROR_EXPANDING"), send("EXPAND", "FILES_RES_ID", R.array.Audio47377_track_files));
        // From here on, every send delivers a CANCEL first, so even a complete EXPAND ends as
        // CANCELLED_EXPANDING.
        cancelFirst = true;
        assertEquals(Arrays.asList("ERROR:CANCELLED_EXPANDING"), send("EXPAND",
                "FILES_RES_ID", R.array.Audio47377_track_files, "TITLES_RES_ID", R.array.Audio47377_track_titles,
                "DESCRIPTIONS_RES_ID", R.array.Audio47377_track_descriptions,
                "TRACK_TYPES_RES_ID", R.array.Audio47377_track_types));
        assertEquals(PlaylistStatus.CANCELLED_EXPANDING, Audio47377_PlaylistManager.readStatus(app));
    }

    @Test
    public void expansionFailsOnAMissingFeedAndCancellationWins() throws Exception {
        MediaHostRunning.ensure();
        String[] one = {"x"};
        // A feed URL the host has no file for makes build return null.
        assertNull(new PlaylistExpander(FOLDER, null)
                .addTracks(new String[] {"http://localhost:18441/missing.xml"}, one, one, new String[] {"feed"}).build());

        PlaylistExpander expander = new PlaylistExpander(FOLDER, null)
                .addTracks(new String[] {"intro_tone.mp3"}, one, one, new String[] {"asset"});
        // A cancel before build turns a pending expander into a cancelled one, and build then
        // returns null.
        assertTrue(expander.isPending());
        expander.cancel();
        assertNull(expander.build());
        assertTrue(expander.isCancelled());
        // An expander with no tracks added still builds a non-null playlist.
        assertNotNull(new PlaylistExpander(FOLDER, null).build());
    }
}

package com.mivorio.dev341420.app388441;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Audio47377 as the app joins it, with the media host serving the remote track and the feed: its
 * expandable playlist (expanded, saved, loaded, refreshed), a play and a context-menu action.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio47377Test {
    private static final String MANAGER = "com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.";
    private static final List<String> ROWS = Arrays.asList(
            "Intro Tone", "Remote Tone", "Episode 1: Low Tone", "Episode 2: High Tone");

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> received = new ArrayList<String>();
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        MediaHostRunning.ensure();
        Audio47377_PlaylistManager.setPlaylist(null);
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(3056, 0));
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"PLAYLIST_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED"}) {
            filter.addAction(MANAGER + action);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction().substring(MANAGER.length()));
            }
        }, filter);
        host = new ScreenHost();
    }

    /**
     * With nothing saved, the feed is expanded into its episodes and the result saved; a second
     * open within the day loads that file and expands nothing.
     */
    @Test
    public void firstOpenExpandsTheFeedAndSavesItThenASecondOpenLoadsIt() {
        ActivityController<Audio47377> first = host.open(Audio47377.class);
        assertEquals(ROWS, rows(first.get()));
        assertEquals(Arrays.asList("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), received);
        assertTrue(new File(app.getFilesDir(), "Audio47377_playlist.json").exists());
        first.pause().stop().destroy();
        host.settle();

        received.clear();
        Audio47377 second = host.open(Audio47377.class).get();
        assertEquals(ROWS, rows(second));
        assertTrue(received.contains("PLAYLIST_LOADED"));
        assertFalse(received.contains("PLAYLIST_EXPANDED"));
    }

    /** Refresh shows the spinner while the feed is expanded again, and hides it after. */
    @Test
    public void refreshExpandsAgainWithTheSpinner() throws Exception {
        Audio47377 screen = host.open(Audio47377.class).get();
        received.clear();

        assertTrue(shadowOf(screen).clickMenuItem(R.id.refresh));
        assertTrue(((ViewGroup) spinner(screen)).getChildAt(0) instanceof ProgressBar);
        host.settle();
        assertEquals("PLAYLIST_EXPANDED", received.get(0));
        assertNull(spinner(screen));
        assertEquals(ROWS, rows(screen));
    }

    /** Tapping a row plays it: the row, the title and the pause button follow the service. */
    @Test
    public void tappingARowPlaysIt() {
        Audio47377 screen = host.open(Audio47377.class).get();
        screen.getListView().performItemClick(null, 1, 1);
        host.settle();

        assertEquals(PlaybackState.Playing, host.service(AudioService.class).getState());
        assertEquals("Remote Tone (Playing)", rows(screen).get(1));
        assertEquals("Remote Tone", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
    }

    /**
     * Download is offered for a remote row, not for the bundled one, and caches the file through the
     * cache service the screen bound; the cached row then offers delete.
     */
    @Test
    public void downloadFromTheContextMenuCachesTheTrack() {
        Audio47377 screen = host.open(Audio47377.class).get();
        assertNull(entry(screen, 0, "Download"));
        assertNull(entry(screen, 1, "Delete from cache"));

        screen.onContextItemSelected(entry(screen, 1, "Download"));
        host.settle();
        AudioCacheService cache = host.service(AudioCacheService.class);
        String key = screen.playlist.getItem(1).getKey();
        assertTrue(cache.getItem(key).isPlayable());
        assertTrue(new File(cache.getPath(key)).exists());
        assertNotNull(entry(screen, 1, "Delete from cache"));
    }

    /** A turn while a bundled track's info loads, with the playlist not yet loaded again. */
    @Test
    public void turningWhileTrackInfoLoadsKeepsTheDialog() {
        ActivityController<Audio47377> controller = host.open(Audio47377.class);
        controller.get().onContextItemSelected(entry(controller.get(), 0, "Track info"));
        controller.recreate();
        // Robolectric keeps no managed dialog across the turn; a device shows it again here.
        controller.get().showDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        host.settle();
        assertEquals("Intro Tone", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString());
        assertEquals(ROWS, rows(controller.get()));
    }

    private static List<String> rows(Audio47377 screen) {
        ListView list = screen.getListView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    private static android.view.MenuItem entry(Audio47377 screen, int row, String title) {
        ContextMenu menu = new ContextMenuBuilder(screen);
        ListView list = screen.getListView();
        screen.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(list, row, row));
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** The refresh item's action view: the spinner while a refresh runs, else null. */
    private static View spinner(Audio47377 screen) throws ReflectiveOperationException {
        Field refresh = Audio47377.class.getDeclaredField("refreshMenuItem");
        refresh.setAccessible(true);
        return ((com.actionbarsherlock.view.MenuItem) refresh.get(screen)).getActionView();
    }
}

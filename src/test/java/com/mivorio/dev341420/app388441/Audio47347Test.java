/*
 * Tests Audio47347 through the screen's own list, views and menus. setUp makes sure the media host
 * runs and makes the shadow player report 3056 ms for any source, or no duration for one ending in
 * "/live". It then opens the screen through ScreenHost. The helpers read row labels and views, map
 * the shown indicator drawable back to its resource name, and drive long-press menus, clicks and
 * options items. The click, choose and menu helpers settle the host after acting, so queued work
 * has finished before the asserts read state. Only shuffleAndRepeatCycleAndPersist destroys the
 * screen and opens it again, which is why the controller is kept.
 */
package com.mivorio.dev341420.app388441;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Audio47347 as the user meets it: opened, started and resumed by the host with its services
 * bound, driven through its list, controls, options menu and long-press menu. The player reports
 * what a device would: the tones last 3056 ms, the live stream has no duration.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio47347Test {
    /**
     * The share text must end with this address, and the cache path is looked up by it.
     */
    private static final String REMOTE = "http://localhost:18441/media/remote_tone.mp3";
    private final Application app = RuntimeEnvironment.getApplication();
    private ScreenHost host;
    /**
     * Kept so a test can pause, stop and destroy the screen before opening it again.
     */
    private ActivityController<Audio47347> controller;
    private Audio47347 screen;

    @Before
    public void setUp() throws Exception {
        MediaHostRunning.ensure();
        // The player asks this provider about each data source it is given, so what it returns
        // decides the duration the screen reads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (source.toString().endsWith("/live")) {
                MediaInfo live = new MediaInfo(Integer.MAX_VALUE, 0);
                // The constructor's duration is replaced by -1, so the player reports no length,
                // as a live stream does.
                live.duration = -1;
                return live;
            }
            // Any other source lasts 3056 ms and prepares with no delay.
            return new MediaInfo(3056, 0);
        });
        host = new ScreenHost();
        open();
    }

    private void open() {
        controller = host.open(Audio47347.class);
        // Reassigned on each open, so the helpers always act on the newest screen.
        screen = controller.get();
    }

    /**
     * Builds a fresh row view from the adapter instead of reading laid-out children, so the label
     * reflects the adapter's current state.
     */
    private String row(int position) {
        ListView list = screen.getListView();
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Matches by ConstantState identity: drawables from the same resource share one ConstantState,
     * so the shown drawable identifies its resource. Returns null when none of the five candidates
     * matches.
     */
    private String indicator(int id) {
        Object shown = ((ImageView) screen.findViewById(id)).getDrawable().getConstantState();
        for (int candidate : new int[] {R.drawable.ic_indicator_shuffle_off, R.drawable.ic_indicator_shuffle_on,
                R.drawable.ic_indicator_repeat_off, R.drawable.ic_indicator_repeat_one, R.drawable.ic_indicator_repeat_all}) {
            if (screen.getResources().getDrawable(candidate).getConstantState() == shown) {
                return screen.getResources().getResourceEntryName(candidate);
            }
        }
        return null;
    }

    /** Long-presses a row and returns the menu it offers, left open. */
    private List<String> longPress(int position) {
        // getChildAt counts laid-out children, so the position matches the row only while the
        // first row is on screen.
        assertTrue(screen.getListView().getChildAt(position).performLongClick());
        // The long press shows the context menu as an alert dialog whose adapter items are
        // MenuItems.
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /**
     * Finds the entry by title, so a change in menu order does not break the tests. A missing
     * entry fails with its title as the message.
     */
    private void choose(int position, String entry) {
        int index = longPress(position).indexOf(entry);
        assertTrue(entry, index >= 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        host.settle();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        host.settle();
    }

    private void menu(int id) {
        // clickMenuItem returns false when no item has the id, so a missing item fails here.
        assertTrue(shadowOf(screen).clickMenuItem(id));
        host.settle();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTheTracksAndIdleControls() {
        assertEquals(Arrays.asList("Morning Tone", "Evening Tone", "Remote Tone", "Live Radio"),
                Arrays.asList(row(0), row(1), row(2), row(3)));
        assertEquals("No track", text(R.id.track_title));
        assertEquals("0:00", text(R.id.time_current));
        assertTrue(shown(R.id.play));
        assertFalse(shown(R.id.pause));
        assertEquals("ic_indicator_shuffle_off", indicator(R.id.indicator_shuffle));
        assertEquals("ic_indicator_repeat_off", indicator(R.id.indicator_repeat));
    }

    /** A tapped row plays; only the playing row offers pause, stop and start over. */
    @Test
    public void tappedRowPlays() {
        // Clicks the second row, Evening Tone.
        shadowOf(screen.getListView()).performItemClick(1);
        host.settle();
        assertEquals("Evening Tone (Playing)", row(1));
        assertEquals("Evening Tone", text(R.id.track_title));
        // 3056 ms becomes 3 whole seconds, formatted as 0 minutes and "03", so the total reads
        // 0:03.
        assertEquals("0:03", text(R.id.time_total));
        assertTrue(shown(R.id.pause));
        assertFalse(shown(R.id.play));
        // The playing asset row offers every playback entry but "Play streaming", which only the
        // remote row shows.
        assertEquals(Arrays.asList("Track info", "Set as ringtone", "Set as notification sound", "Set as alarm sound",
                "Share", "Play", "Pause", "Stop", "Start over"), longPress(1));
        // Row 0 is not the one playing, so it offers no Pause.
        assertFalse(longPress(0).contains("Pause"));

        // After stop the row reads "(Stopped)", and Pause leaves its menu.
        choose(1, "Stop");
        assertEquals("Evening Tone (Stopped)", row(1));
        assertFalse(longPress(1).contains("Pause"));
    }

    @Test
    public void pausedTimeBlinks() {
        shadowOf(screen.getListView()).performItemClick(0);
        host.settle();
        click(R.id.pause);
        assertEquals("Morning Tone (Paused)", row(0));
        assertTrue(shown(R.id.play));
        // Each 500 ms advance of the main looper runs one blink step: the time is hidden after the
        // first step and shown again after the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(shown(R.id.time_current));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shown(R.id.time_current));

        click(R.id.play);
        // Once playing resumes, the blink no longer hides the time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Morning Tone (Playing)", row(0));
        assertTrue(shown(R.id.time_current));
    }

    @Test
    public void shuffleAndRepeatCycleAndPersist() {
        // One click turns shuffle on and shows a toast. Two clicks take repeat from off to all,
        // and the click at 598 brings it back to off.
        click(R.id.indicator_shuffle_box);
        assertEquals("Shuffle is on.", ShadowToast.getTextOfLatestToast());
        click(R.id.indicator_repeat_box);
        click(R.id.indicator_repeat_box);
        assertEquals("ic_indicator_shuffle_on", indicator(R.id.indicator_shuffle));
        assertEquals("ic_indicator_repeat_all", indicator(R.id.indicator_repeat));

        // After destroy, the reopened screen can only show these settings if they were stored.
        controller.pause().stop().destroy();
        open();
        assertEquals("ic_indicator_shuffle_on", indicator(R.id.indicator_shuffle));
        assertEquals("ic_indicator_repeat_all", indicator(R.id.indicator_repeat));
        // Reads the playlist field directly to check the model as well as the icons.
        assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());
        assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());
        click(R.id.indicator_repeat_box);
        assertEquals("ic_indicator_repeat_off", indicator(R.id.indicator_repeat));
    }

    @Test
    public void sharesTheTrackText() {
        // Starts the remote row streaming, so the share item sends its title followed by its URL.
        choose(2, "Play streaming");
        menu(R.id.share);
        // The intent is read from the application's shadow.
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("Listening to Remote Tone " + REMOTE, shared.getStringExtra(Intent.EXTRA_TEXT));

        // Sharing the asset row sends only the title, with no address.
        choose(0, "Share");
        assertEquals("Listening to Morning Tone", shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showsTrackInfoOfAnAsset() throws Exception {
        // The device's retriever reads the bundled file's tags.
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset);
        // Opens the same bundled file the screen reads.
        AssetFileDescriptor afd = app.getAssets().openFd("Audio47347/playlist_388441_341420_47347/morning_tone.mp3");
        // With the transform above, a descriptor is named by its offset. The source built here
        // therefore equals the one the screen's retriever sees, and the tags added next reach the
        // dialog.
        DataSource asset = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        ShadowMediaMetadataRetriever.addMetadata(asset, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Test Ensemble");
        ShadowMediaMetadataRetriever.addMetadata(asset, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Bundled Tones");
        ShadowMediaMetadataRetriever.addMetadata(asset, MediaMetadataRetriever.METADATA_KEY_YEAR, "2015");

        choose(0, "Track info");
        assertEquals("Morning Tone", dialogText(R.id.title_text));
        assertEquals("Test Ensemble", dialogText(R.id.artist_text));
        assertEquals("Bundled Tones", dialogText(R.id.album_text));
        assertEquals("2015", dialogText(R.id.year_text));
        assertEquals("A short bundled tone in A.", dialogText(R.id.description_text));
        // An asset has no stream status, so the SHOUTcast text is hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.shoutcast_text).getVisibility());
    }

    /**
     * The live track's info is its stream server's status. (Robolectric prepares a managed dialog
     * only when it first creates it, so the live track has a test of its own.)
     */
    @Test
    public void showsTrackInfoOfTheLiveTrack() {
        choose(3, "Track info");
        // The expected text joins its lines with the platform separator.
        String nl = System.getProperty("line.separator");
        // Shows the station title, a blank line, then the stream's current song.
        assertEquals("Live Radio" + nl + nl + "Live Tone", dialogText(R.id.title_text));
        assertTrue(dialogText(R.id.shoutcast_text), dialogText(R.id.shoutcast_text).startsWith("Stream is online" + nl));
        assertTrue(dialogText(R.id.shoutcast_text).endsWith("Bitrate: 32 kbps"));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.artist_text).getVisibility());
        assertEquals("An endless live stream.", dialogText(R.id.description_text));
    }

    /** The remote row is cached and deleted from its menu, which offers only what applies. */
    @Test
    public void cachesThenDeletesTheRemoteRow() {
        // The remote row offers Cache and Download and no Pause, since it is not playing.
        assertEquals(Arrays.asList("Track info", "Set as ringtone", "Set as notification sound", "Set as alarm sound",
                "Share", "Play streaming", "Cache", "Download"), longPress(2));
        // The live row is never cached, so it offers no Download.
        assertFalse(longPress(3).contains("Download"));

        choose(2, "Download");
        // The cache file is looked up by the track's URL.
        File cached = new File(screen.audioCacheService.getPath(REMOTE));
        assertTrue(cached.exists());
        List<String> offered = longPress(2);
        assertTrue(offered.contains("Delete from cache"));
        assertTrue(offered.contains("Play"));

        // Deleting removes the file, and the row falls back to streaming.
        choose(2, "Delete from cache");
        assertFalse(cached.exists());
        offered = longPress(2);
        assertFalse(offered.contains("Delete from cache"));
        assertTrue(offered.contains("Play streaming"));
    }

    @Test
    public void setsANotificationSound() throws Exception {
        // Marks external storage as mounted so the service can copy the track there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        choose(0, "Set as notification sound");
        // The service copies the track on a thread of its own.
        long end = System.currentTimeMillis() + 15000;
        // Polls for up to 15 s, sleeping 20 ms and settling each round, so the toast the service
        // posts is run on the main looper.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            host.settle();
        }
        assertEquals("Morning Tone is now your notification sound.", ShadowToast.getTextOfLatestToast());
        // The notification default now points at the copied track.
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void aboutOpensFromTheMenu() {
        // The About item shows the same dialog AboutDialogTest checks, so its title is enough
        // here.
        menu(R.id.about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("About Playlists", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}


/*
 * Drives AudioCacheService under Robolectric through its start-command actions and direct calls,
 * then checks cache states, files on disk and the broadcasts sent. Robolectric only records
 * services the cache service starts (FileDownloader, AudioCacheLoader, AudioCacheSaver), so
 * forward takes each recorded intent and runs it in a real instance; a test must call forward
 * right after the step that starts one. Results are polled with await, which drains the main
 * looper on every pass so work posted there gets to run. The local media host is started in setUp
 * so remote URIs can be fetched.
 */
package com.mivorio.dev341420.app388441;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * Package prefix shared by the action, extra and broadcast names built below; for example,
     * action DOWNLOAD becomes P + "AudioCache.action.DOWNLOAD".
     */
    private static final String P = "com.mivorio.dev341420.app388441.";
    private Application app;
    private AudioCacheService service;

    @Before
    public void setUp() throws Exception {
        // The host must be listening before any download begins; ensure accepts a host that an
        // earlier test already bound.
        MediaHostRunning.ensure();
        app = RuntimeEnvironment.getApplication();
        // Only create runs here; commands are delivered by calling onStartCommand directly, always
        // with startId 1.
        service = Robolectric.buildService(AudioCacheService.class).create().get();
    }

    private void start(String action, String extra, String value) {
        // The intent carries exactly one string extra under P + "extra." + extra, as in
        // start("DELETE", "FROM_URI", uri).
        service.onStartCommand(new Intent(P + "AudioCache.action." + action).putExtra(P + "extra." + extra, value), 0, 1);
    }

    /** Hands the service AudioCacheService started, parcelled as the system would, to a real one. */
    private <T extends Service> T forward(Class<T> cls) {
        // Takes the oldest recorded start not yet read; if nothing was started this is null and
        // getComponent throws, so forward must follow a step that starts a service.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Writing the intent to a Parcel and reading it back flattens the extras the way delivery
        // across processes does, so whatever the service puts in them must survive that.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        // Parcelable extras are read back with this loader, so classes from the app's own package
        // can be found when the target service opens them.
        intent.setExtrasClassLoader(cls.getClassLoader());
        // Runs create and one onStartCommand with startId 1, and returns the instance so a test
        // can send it further commands.
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is measured in wall time, and the loop sleeps 20 ms between checks, so work
        // on other threads gets real time while the looper is drained on each pass.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private boolean broadcast(String action) {
        // Scans every broadcast recorded for the application, not just recent ones, so once an
        // action has been sent this stays true for the rest of the test.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ((P + "AudioCache.broadcast." + action).equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void remoteTrackIsDownloadedServedFromCacheAndDeleted() throws Exception {
        String[] types = app.getResources().getStringArray(R.array.Audio47347_track_types);
        // The remote track is found by position: the index of "remote" in the types array selects
        // the matching entry in the files array, so the two arrays must stay in step.
        String uri = app.getResources().getStringArray(R.array.Audio47347_track_files)[Arrays.asList(types).indexOf("remote")];
        start("DOWNLOAD", "FROM_URI", uri);
        forward(FileDownloader.class);
        await(() -> service.getStatus(uri) == CacheState.DOWNLOADED);
        File file = new File(service.getPath(uri));
        // The cached file must have the same length as the file the host serves from stubs/media.
        assertEquals(new File("stubs/media/remote_tone.mp3").length(), file.length());
        assertTrue(service.getItem(uri).isPlayable());
        assertTrue(broadcast("DOWNLOADED"));

        // A second request finds the file and starts no download.
        assertTrue(service.download(uri, false, false));
        // No recorded start means no FileDownloader was launched for a URI already cached.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(broadcast("ALREADY_IN_CACHE"));

        start("DELETE", "FROM_URI", uri);
        // A delete returns the state to READY rather than to a separate deleted state, and it is
        // confirmed by the DELETED broadcast.
        await(() -> service.getStatus(uri) == CacheState.READY && broadcast("DELETED"));
        assertFalse(file.exists());
        assertFalse(service.getItem(uri).isPlayable());
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        String uri = "http://localhost:18441/live";
        service.download(uri, false, false);
        // The instance is kept because cancelDownload reaches it only as another recorded start,
        // which has to be handed to this same downloader.
        FileDownloader downloader = forward(FileDownloader.class);
        await(() -> service.getStatus(uri) == CacheState.DOWNLOADING);
        service.cancelDownload(uri);
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals(FileDownloader.class.getName(), cancel.getComponent().getClassName());
        // This is the downloader's second command, hence startId 2.
        downloader.onStartCommand(cancel, 0, 2);
        await(() -> service.getStatus(uri) == CacheState.CANCELLED);
        assertFalse(new File(service.getPath(uri)).exists());
        // A cancel leaves neither the finished file nor its ".part" companion behind.
        assertFalse(new File(service.getPath(uri) + ".part").exists());
    }

    @Test
    public void htmlAnswerIsRefused() throws Exception {
        // The stream status page answers 200 with text/html, a type the service refuses.
        String uri = "http://localhost:18441/7.html";
        service.download(uri, false, false);
        forward(FileDownloader.class);
        await(() -> service.getStatus(uri) == CacheState.ERROR);
        assertFalse(new File(service.getPath(uri)).exists());
        assertFalse(service.getItem(uri).isPlayable());
    }

    @Test
    public void cacheFileIsSavedAndLoadedBack() throws Exception {
        String uri = "http://localhost:18441/media/episode_1.mp3";
        // A bare file name; requestCache and the SAVE_CACHE and LOAD_CACHE actions all receive
        // this same name.
        String file = "Audio47347_cache.dat";
        // No file yet: the first load gives an empty map and makes the file the save target.
        service.requestCache(file);
        forward(AudioCacheLoader.class);
        // cacheFile is set only when the load finishes, which is the condition this waits for.
        await(() -> file.equals(service.cacheFile));
        assertFalse(service.contains(uri));

        // Every field is set by hand so that the round trip can check each one.
        service.setFilePath(uri, "/cache/episode_1.mp3");
        service.setPlayable(uri, true);
        service.setStatus(uri, CacheState.DOWNLOADED);
        service.setProgress(uri, 1234);
        start("SAVE_CACHE", "FILENAME", file);
        forward(AudioCacheSaver.class);
        await(() -> broadcast("SAVED"));

        // A load replaces service.cache with a new object, so a change of reference marks the load
        // as finished.
        CacheStore saved = service.cache;
        start("LOAD_CACHE", "FILENAME", file);
        forward(AudioCacheLoader.class);
        await(() -> service.cache != saved);
        CacheItem item = service.getItem(uri);
        // item.saved was never set above, yet it must read true once the item has come back from
        // the file.
        assertEquals(Arrays.asList("/cache/episode_1.mp3", CacheState.DOWNLOADED, true, 1234, true),
                Arrays.asList(item.path, item.state, item.playable, item.progress, item.saved));
    }
}

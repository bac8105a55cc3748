/*
 * Checks the two info loaders against the media host, each reporting through reported::add into
 * the shared list that the assertions then read. setUp makes sure the host is up and takes the
 * remote file and live stream URLs from the Audio47347 track list. Each test starts loaders with
 * execute and then calls runToEnd, which waits for the background work and pumps the main looper
 * so the reports land. The live loader is expected to yield a StreamInfo, and the remote loader a
 * TrackInfo or null.
 */
package com.mivorio.dev341420.app388441;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoLoadersTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final List<Object> reported = new ArrayList<>();
  private String remoteUrl;
  private String liveUrl;

  @Before
  public void setUp() throws Exception {
    MediaHostRunning.ensure();
    String[] files = context.getResources().getStringArray(R.array.Audio47347_track_files);
    // Entries 2 and 3 of the track array are used as the remote file and the live stream, so the
    // array needs at least four entries or setUp throws.
    remoteUrl = files[2];
    liveUrl = files[3];
  }

  private void runToEnd(AsyncTask<?, ?, ?> task) throws InterruptedException {
    // Polls at most 500 times with 20 ms sleeps, about 10 s in all, idling the main looper each
    // round so that work posted there runs; a task still unfinished after that fails the assertion
    // below.
    for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
  }

  private InfoAsyncLoader liveLoader() {
    return new InfoAsyncLoader(reported::add);
  }

  private NetworkTrackInfoLoader remoteLoader() {
    return new NetworkTrackInfoLoader(reported::add);
  }

  @Test
  public void liveLoaderReportsTheStreamServersStatus() throws Exception {
    // Keeping one listener connected and reading a byte means the host has already counted it,
    // which is why the listener counts below can be required to be at least 1.
    try (InputStream listener = new URL(liveUrl).openStream()) {
      listener.read();
      InfoAsyncLoader loader = liveLoader();
      loader.execute(liveUrl);
      runToEnd(loader);
    }
    StreamInfo info = (StreamInfo) reported.get(0);
    assertEquals("Live Tone", info.getSongTitle());
    assertEquals(1, info.getStatus());
    assertTrue(info.getCurrentListeners() >= 1);
    assertTrue(info.getUniqueListeners() >= 1);
    assertTrue(info.getPeakListeners() >= info.getCurrentListeners());
    assertEquals(32, info.getMaxListeners());
    assertEquals(32, info.getBitrate());
  }

  @Test
  public void remoteLoaderReportsTheFilesTags() throws Exception {
    NetworkTrackInfoLoader loader = remoteLoader();
    loader.execute(new String[] {remoteUrl});
    runToEnd(loader);
    TrackInfo info = (TrackInfo) reported.get(0);
    assertEquals("Remote Tone", info.getTitle());
    assertEquals("Host Ensemble", info.getArtist());
    assertEquals("Hosted Tones", info.getAlbum());
    assertEquals("2016", info.getYear());
    assertEquals("Ambient", info.getGenre());
  }

  @Test
  public void cancelledLoadersReportNothing() throws Exception {
    InfoAsyncLoader live = liveLoader();
    live.execute(liveUrl);
    ((InfoAsyncTask) live).cancel(true);
    NetworkTrackInfoLoader remote = remoteLoader();
    remote.execute(remoteUrl);
    ((InfoAsyncTask) remote).cancel(true);
    runToEnd(live);
    runToEnd(remote);
    assertTrue(reported.isEmpty());
  }

  @Test
  public void unreadableSourcesTakeTheErrorPath() throws Exception {
    InfoAsyncLoader noServer = liveLoader();
    // Port 1 has no server, missing.mp3 gets a 404 and feed.xml is not an audio file. The
    // assertions read the reports in the order the loaders were started: the live failure as the
    // shared StreamInfo.empty() instance, and each remote failure as null.
    noServer.execute("http://localhost:1/live");
    NetworkTrackInfoLoader missing = remoteLoader();
    missing.execute("http://localhost:18441/media/missing.mp3");
    NetworkTrackInfoLoader untagged = remoteLoader();
    untagged.execute("http://localhost:18441/feed.xml");
    runToEnd(noServer);
    runToEnd(missing);
    runToEnd(untagged);
    assertSame(StreamInfo.empty(), reported.get(0));
    assertNull(reported.get(1));
    assertNull(reported.get(2));
  }
}

package com.mivorio.dev341420.app388441;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
    private static final String P = "com.mivorio.dev341420.app388441.SetRingtoneService.";
    private Application app;
    private final List<String> actions = new ArrayList<String>();
    private AudioCacheService cache;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The screens' filter: both actions, category DEFAULT.
        IntentFilter filter = new IntentFilter(P + "RINGTONE_SET");
        filter.addAction(P + "ERROR");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        // The screens stay bound to the cache service while they are shown.
        app.bindService(new Intent(app, AudioCacheService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                cache = (AudioCacheService) ((ServiceBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Playlist playlist(String path, int files, int titles, int descriptions, int types) {
        return new PlaylistBuilder(app).setPath(path).setTracks(app, files, titles, descriptions, types).build();
    }

    private Playlist audio47377() {
        return playlist("Audio47377/playlist_388441_341420_47377", R.array.Audio47377_track_files,
                R.array.Audio47377_track_titles, R.array.Audio47377_track_descriptions, R.array.Audio47377_track_types);
    }

    /**
     * Starts the service as the screens do, hands it the intent parcelled as the system would,
     * and returns the action it broadcast.
     */
    private String set(AudioItem item, String folder, int type) throws Exception {
        Intent intent = new Intent(app, SetRingtoneService.class);
        intent.putExtra(P + "AUDIO_ITEM", item);
        intent.putExtra(P + "AUDIO_FOLDER", folder);
        intent.putExtra(P + "RINGTONE_TYPE", type);
        // Binding is recorded as a start too; only this start is wanted.
        shadowOf(app).clearStartedServices();
        app.startService(intent);
        Parcel parcel = Parcel.obtain();
        shadowOf(app).getNextStartedService().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        intent.setExtrasClassLoader(AudioItem.class.getClassLoader());
        // Counted first: startCommand idles the main looper, where a quick worker's reply may
        // already arrive.
        int before = actions.size();
        Robolectric.buildService(SetRingtoneService.class, intent).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 15000;
        while (actions.size() == before) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return actions.get(before);
    }

    /**
     * The default for the type is a row of the media store's audio table flagged as that type,
     * whose file, in the shared folder of the type, holds the track's bytes. Robolectric 4.18.1
     * answers the media authority with its FakeMediaProvider, so the row is read back as a device
     * would show it.
     */
    private void assertDefault(int type, String flag, String folder, byte[] bytes) throws Exception {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, type);
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentUris.removeId(uri));
        Cursor row = app.getContentResolver().query(uri, new String[]{flag, MediaStore.Audio.Media.DATA}, null, null, null);
        try {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
            File file = new File(row.getString(1));
            // On a device this is getExternalStoragePublicDirectory(folder); Robolectric's shadow
            // puts that elsewhere than the storage directory the provider writes to.
            assertEquals(new File(Environment.getExternalStorageDirectory(), folder), file.getParentFile());
            assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        } finally {
            row.close();
        }
    }

    private byte[] asset(String path) throws Exception {
        InputStream in = app.getAssets().open(path);
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    @Test
    public void eachTypeBecomesTheDefaultThroughACopyInTheMediaStore() throws Exception {
        // Done when: Audio47377's asset track as its notification sound.
        Playlist playlist = audio47377();
        assertEquals(P + "RINGTONE_SET", set(playlist.getItem(0), playlist.getFolder(), RingtoneManager.TYPE_NOTIFICATION));
        assertDefault(RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION,
                Environment.DIRECTORY_NOTIFICATIONS, asset("Audio47377/playlist_388441_341420_47377/intro_tone.mp3"));
        assertEquals("Intro Tone is now your notification sound.", ShadowToast.getTextOfLatestToast());

        // A remote track is set from the copy the cache downloaded.
        String uri = playlist.getItem(1).getKey();
        byte[] downloaded = "downloaded".getBytes("UTF-8");
        cache.setFilePath(uri, cache.generatePath(uri));
        FileOutputStream out = new FileOutputStream(cache.getPath(uri));
        out.write(downloaded);
        out.close();
        assertEquals(P + "RINGTONE_SET", set(playlist.getItem(1), playlist.getFolder(), RingtoneManager.TYPE_RINGTONE));
        assertDefault(RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE, Environment.DIRECTORY_RINGTONES, downloaded);

        Playlist other = playlist("Audio47347/playlist_388441_341420_47347", R.array.Audio47347_track_files,
                R.array.Audio47347_track_titles, R.array.Audio47347_track_descriptions, R.array.Audio47347_track_types);
        assertEquals(P + "RINGTONE_SET", set(other.getItem(1), other.getFolder(), RingtoneManager.TYPE_ALARM));
        assertDefault(RingtoneManager.TYPE_ALARM, MediaStore.Audio.Media.IS_ALARM, Environment.DIRECTORY_ALARMS,
                asset(other.getFolder() + "/" + other.getItem(1).getKey()));
    }

    @Test
    public void audioThatCannotBeReadOrNoGrantToChangeSettingsEndsInError() throws Exception {
        Playlist playlist = audio47377();
        // Without its folder the asset is looked for at the assets' root, where it is not.
        assertEquals(P + "ERROR", set(playlist.getItem(0), null, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals("Unable to set Intro Tone as your notification sound.", ShadowToast.getTextOfLatestToast());
        // A remote track the cache never downloaded.
        assertEquals(P + "ERROR", set(playlist.getItem(1), playlist.getFolder(), RingtoneManager.TYPE_ALARM));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));

        // Without the user's grant to change settings, the page that grants it opens.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertEquals(P + "ERROR", set(playlist.getItem(0), playlist.getFolder(), RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    }
}

package com.mivorio.dev341420.app388441;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes a track the default ringtone, notification sound or alarm sound. The screens start it with
 * AUDIO_ITEM, AUDIO_FOLDER and RINGTONE_TYPE once storage, live streams and telephony are checked.
 * The audio is the bundled asset, or for a remote track the copy AudioCacheService downloaded. It
 * is copied on a worker thread to the shared folder of the sound type, added to the media store
 * flagged as that type and made the default. RINGTONE_SET or ERROR is broadcast, and a toast tells
 * the outcome, since the screens' receivers change nothing.
 */
public class SetRingtoneService extends Service {
    private static final String PREFIX = "com.mivorio.dev341420.app388441.SetRingtoneService.";
    private final Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
        final int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this)) {
            // Setting a default sound needs the user's grant: the settings page for it is opened,
            // and this request ends in ERROR; the user sets the sound again once it is granted.
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish(item, type, false, startId);
        } else if (item.isAsset()) {
            // The folder is prefixed when it is non-empty, as the screens open their assets.
            String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
            String path = item.getKey();
            if (folder != null && folder.length() > 0) {
                path = folder + "/" + path;
            }
            start(item, type, path, startId);
        } else {
            // Only the cache service knows where a remote track was downloaded; the screens bind
            // to it the same way. A track with no downloaded copy gets an empty or missing path,
            // which fails to open and ends in ERROR.
            bindService(new Intent(this, AudioCacheService.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    AudioCacheService cache = (AudioCacheService) ((ServiceBinder) binder).getService();
                    String path = cache.getPath(item.getKey());
                    unbindService(this);
                    start(item, type, path, startId);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        }
        return START_NOT_STICKY;
    }

    private void start(final AudioItem item, final int type, final String source, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean set = setSound(item, type, source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(item, type, set, startId);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns false when any step fails: the audio can't be read, the media store refuses the row
     * or its file, or setting the default is not allowed (WRITE_SETTINGS not granted).
     */
    private boolean setSound(AudioItem item, int type, String source) {
        String directory;
        String column;
        switch (type) {
            case RingtoneManager.TYPE_NOTIFICATION:
                directory = Environment.DIRECTORY_NOTIFICATIONS;
                column = MediaStore.Audio.Media.IS_NOTIFICATION;
                break;
            case RingtoneManager.TYPE_ALARM:
                directory = Environment.DIRECTORY_ALARMS;
                column = MediaStore.Audio.Media.IS_ALARM;
                break;
            default:
                directory = Environment.DIRECTORY_RINGTONES;
                column = MediaStore.Audio.Media.IS_RINGTONE;
                break;
        }
        String name = new File(item.getKey()).getName();
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, item.getTitle());
        values.put(column, true);
        try {
            InputStream in = item.isAsset() ? getAssets().open(source) : new FileInputStream(source);
            try {
                File file = null;
                if (Build.VERSION.SDK_INT >= 29) {
                    // The media store makes the file in the shared folder and opens it for writing.
                    values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
                    values.put(MediaStore.Audio.Media.RELATIVE_PATH, directory);
                } else {
                    File folder = Environment.getExternalStoragePublicDirectory(directory);
                    folder.mkdirs();
                    file = new File(folder, name);
                    // A row left from an earlier copy at this path would make the insert fail.
                    resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Audio.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
                    values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
                }
                Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                OutputStream out = file == null ? resolver.openOutputStream(uri) : new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
                RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
                return true;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (RuntimeException e) {
            // SecurityException or IllegalArgumentException from the media store or the settings
            e.printStackTrace();
            return false;
        }
    }

    private void finish(AudioItem item, int type, boolean set, int startId) {
        Intent intent = new Intent(PREFIX + (set ? "RINGTONE_SET" : "ERROR"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
        int typeName = type == RingtoneManager.TYPE_NOTIFICATION ? R.string.notification_sound
                : type == RingtoneManager.TYPE_ALARM ? R.string.alarm_sound : R.string.ringtone;
        Toast.makeText(this, getString(set ? R.string.ringtone_set : R.string.ringtone_not_set,
                item.getTitle(), getString(typeName)), Toast.LENGTH_LONG).show();
        stopSelf(startId);
    }
}

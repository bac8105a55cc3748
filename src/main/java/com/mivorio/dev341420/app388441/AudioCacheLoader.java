package com.mivorio.dev341420.app388441;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the cache file FILENAME from the app's files and answers LOADED with the map in
 * AUDIO_CACHE, or ERROR. A file not written yet loads as an empty map, so the first save has a
 * target.
 */
public class AudioCacheLoader extends IntentService {
    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FILENAME");
        Intent reply = new Intent("com.mivorio.dev341420.app388441.AudioCacheLoader.broadcast.LOADED");
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.putExtra("com.mivorio.dev341420.app388441.extra.FILENAME", filename);
        AudioCacheMap map = new AudioCacheMap();
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(filename)));
            try {
                map.read(in);
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            // Not saved yet: the map stays empty.
        } catch (IOException e) {
            reply.setAction("com.mivorio.dev341420.app388441.AudioCacheLoader.broadcast.ERROR");
            map = null;
        }
        reply.putExtra("com.mivorio.dev341420.app388441.extra.AUDIO_CACHE", map);
        sendBroadcast(reply);
    }
}

/*
 * Handles each save request in turn on the IntentService worker thread. It writes the map carried
 * in the intent with AudioCacheMap.write, then broadcasts the outcome together with the same
 * filename.
 */
package com.mivorio.dev341420.app388441;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the map in AUDIO_CACHE to the cache file FILENAME in the app's files and answers SAVED,
 * or ERROR.
 */
public class AudioCacheSaver extends IntentService {
    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FILENAME");
        AudioCacheMap map = intent.getParcelableExtra("com.mivorio.dev341420.app388441.extra.AUDIO_CACHE");
        String action = "SAVED";
        try {
            // MODE_PRIVATE replaces any earlier file, so each save holds the whole map.
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
            try {
                map.write(out);
            } finally {
                // close runs even when write throws, and it flushes the buffered bytes. An
                // IOException from close also turns the reply into ERROR.
                out.close();
            }
        } catch (IOException e) {
            action = "ERROR";
        }
        // The action ends in SAVED or ERROR.
        Intent reply = new Intent("com.mivorio.dev341420.app388441.AudioCacheSaver.broadcast." + action);
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.putExtra("com.mivorio.dev341420.app388441.extra.FILENAME", filename);
        sendBroadcast(reply);
    }
}

/*
 * Listens for the loader's outcome broadcasts and applies them to the fields shared with the
 * owning AudioCacheService. Each of the three actions is acted on only when its FILENAME extra
 * matches service.loadingFile. On success the received map replaces service.cache and becomes the
 * current cacheFile. In every matched case the service rebroadcasts the outcome under its own
 * action and clears loading and loadingFile.
 */
package com.mivorio.dev341420.app388441;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String filename;
        if ("com.mivorio.dev341420.app388441.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            filename = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FILENAME");
            // Matching against loadingFile drops replies for a superseded load; after
            // loadCache("b.dat") follows "a.dat", a LOADED for "a.dat" no longer matches and
            // leaves the cache untouched.
            if (filename != null && filename.equals(service.loadingFile)) {
                service.cacheFile = filename;
                service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev341420.app388441.extra.AUDIO_CACHE");
                // A parked request for the file that just loaded is cleared so the saver receiver
                // does not load it again.
                if (filename.equals(service.pendingFile)) {
                    service.pendingFile = "";
                }
                service.cache.setListener(new LoadedCacheListener(this));
                service.broadcastLoaded(filename);
                service.loading = false;
                service.loadingFile = "";
            }
        } else if ("com.mivorio.dev341420.app388441.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            filename = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FILENAME");
            if (filename != null && filename.equals(service.loadingFile)) {
                service.broadcastCancelled(filename);
                service.loading = false;
                service.loadingFile = "";
            }
        } else if ("com.mivorio.dev341420.app388441.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            filename = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FILENAME");
            if (filename != null && filename.equals(service.loadingFile)) {
                service.broadcastError();
                service.loading = false;
                service.loadingFile = "";
            }
        }
    }
}

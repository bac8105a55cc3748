package com.mivorio.dev341420.app388441;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String filename;
        if ("com.mivorio.dev341420.app388441.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            filename = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FILENAME");
            if (filename != null && filename.equals(service.savingFile)) {
                service.broadcastSaved(filename);
                service.saving = false;
                // savingFile is cleared first so that startSaveCache's duplicate-name check does
                // not reject a later save of the same file.
                service.savingFile = "";
                if (service.pendingFile != null && service.pendingFile.length() > 0) {
                    // loadCache clears pendingFile itself when it starts the load, so the reset
                    // below matters when loadCache declines, e.g. because that file is already
                    // loading.
                    service.loadCache(service.pendingFile);
                    service.pendingFile = "";
                }
            }
        } else if ("com.mivorio.dev341420.app388441.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
            filename = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FILENAME");
            if (filename != null && filename.equals(service.savingFile)) {
                service.broadcastCancelled(filename);
                service.saving = false;
                service.savingFile = "";
                if (service.pendingFile != null && service.pendingFile.length() > 0) {
                    service.loadCache(service.pendingFile);
                    service.pendingFile = "";
                }
            }
        } else if ("com.mivorio.dev341420.app388441.AudioCacheSaver.broadcast.ERROR".equals(action)) {
            filename = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FILENAME");
            if (filename != null && filename.equals(service.savingFile)) {
                service.broadcastError();
                service.saving = false;
                service.savingFile = "";
                if (service.pendingFile != null && service.pendingFile.length() > 0) {
                    service.loadCache(service.pendingFile);
                    service.pendingFile = "";
                }
            }
        }
    }
}

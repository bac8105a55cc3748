package com.mivorio.dev341420.app388441;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String uri;
        String toPath;
        if ("com.mivorio.dev341420.app388441.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            uri = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && service.cache.contains(uri)) {
                toPath = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.TO_PATH");
                service.cache.setStatus(uri, CacheState.DOWNLOADING);
                service.broadcastDownloading(uri, toPath);
            }
        }
        // This test is a separate if rather than else-if, but an intent has a single action, so at
        // most one branch runs.
        if ("com.mivorio.dev341420.app388441.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            uri = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && service.cache.contains(uri)) {
                toPath = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.TO_PATH");
                service.cache.setPlayable(uri, true);
                service.cache.setStatus(uri, CacheState.DOWNLOADED);
                boolean autoplay = intent.getBooleanExtra("com.mivorio.dev341420.app388441.extra.AUTOPLAY", false);
                service.broadcastDownloaded(uri, toPath, autoplay);
            }
        } else if ("com.mivorio.dev341420.app388441.FileDownloader.broadcast.CANCELLED".equals(action)) {
            uri = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && service.cache.contains(uri)) {
                service.cache.setStatus(uri, CacheState.CANCELLED);
            }
        } else if ("com.mivorio.dev341420.app388441.FileDownloader.broadcast.ERROR".equals(action)) {
            uri = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && service.cache.contains(uri)) {
                service.cache.setStatus(uri, CacheState.ERROR);
                String message = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.ERROR_MESSAGE");
                // A non-empty ERROR_MESSAGE is passed to broadcastFileError, which puts it in the
                // FILE extra; otherwise a generic error with an empty FILE is sent.
                if (message != null && message.length() > 0) {
                    service.broadcastFileError(message);
                } else {
                    service.broadcastError();
                }
            }
        }
    }
}

/*
 * IntentService hands each start intent to one worker thread in arrival order, so downloads never
 * overlap. onStartCommand, on the main thread, only records which uri a CANCEL names.
 * onHandleIntent then fetches FROM_URI, rejects it by MIME type or HTTP status, copies the body
 * into the .part file while watching cancelUri, and renames or discards that file. Every outcome
 * goes out as a broadcast whose action is BROADCAST plus the state.
 */
package com.mivorio.dev341420.app388441;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Downloads FROM_URI to TO_PATH, one request at a time, and answers with DOWNLOADING, then
 * DOWNLOADED, CANCELLED or ERROR. The file is written under a ".part" name and renamed when
 * complete, so TO_PATH exists only for a whole download.
 */
public class FileDownloader extends IntentService {
    static final String ACTION_CANCEL = "com.mivorio.dev341420.app388441.FileDownloader.action.CANCEL";
    /**
     * Broadcast actions are this prefix plus DOWNLOADING, DOWNLOADED, CANCELLED or ERROR; every
     * extra key starts with EXTRA.
     */
    private static final String BROADCAST = "com.mivorio.dev341420.app388441.FileDownloader.broadcast.";
    private static final String EXTRA = "com.mivorio.dev341420.app388441.extra.";

    /**
     * Uri of the download to stop. Volatile because onStartCommand (main thread) sets it while
     * onHandleIntent reads it on the worker thread.
     */
    private volatile String cancelUri;

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // CANCEL is taken here, before it is queued behind the download it stops.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelUri = intent.getStringExtra(EXTRA + "FROM_URI");
        }
        // super still queues the CANCEL intent, and onHandleIntent ignores it when its turn comes.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || ACTION_CANCEL.equals(intent.getAction())) {
            return;
        }
        String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
        String toPath = intent.getStringExtra(EXTRA + "TO_PATH");
        File part = new File(toPath + ".part");
        // A cancel sent before this download reported DOWNLOADING was for an earlier one.
        cancelUri = null;
        send("DOWNLOADING", new Intent().putExtra(EXTRA + "FROM_URI", fromUri).putExtra(EXTRA + "TO_PATH", toPath));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            String accept = intent.getStringExtra(EXTRA + "ACCEPT_HEADER");
            if (accept != null) {
                connection.setRequestProperty("Accept", accept);
            }
            int code = connection.getResponseCode();
            String type = connection.getContentType();
            // Parameters and case are dropped, e.g. "Audio/MPEG; charset=x" becomes "audio/mpeg";
            // Locale.US keeps the lowering independent of the device language.
            String mimeType = type == null ? "" : type.split(";")[0].trim().toLowerCase(Locale.US);
            ArrayList<String> unacceptable = intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES");
            // The MIME check comes before the status check, so a non-200 answer of an unacceptable
            // type reports the MIME message. Both early returns happen before the .part file is
            // created.
            if (unacceptable != null && unacceptable.contains(mimeType)) {
                sendError(fromUri, "Unacceptable MIME type " + mimeType);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                sendError(fromUri, "HTTP " + code);
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            boolean cancelled = false;
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Checked after each read and before writing it, so a cancel takes effect
                    // within one 8192-byte buffer and the buffer just read is dropped.
                    if (fromUri.equals(cancelUri)) {
                        cancelled = true;
                        break;
                    }
                    out.write(buffer, 0, count);
                }
            } finally {
                // Closing in finally keeps neither stream open when a read or write throws.
                out.close();
                in.close();
            }
            if (cancelled) {
                part.delete();
                send("CANCELLED", new Intent().putExtra(EXTRA + "FROM_URI", fromUri));
            } else if (part.renameTo(new File(toPath))) {
                // AUTOPLAY is passed through from the request, false when the request has none.
                send("DOWNLOADED", new Intent().putExtra(EXTRA + "FROM_URI", fromUri).putExtra(EXTRA + "TO_PATH", toPath)
                        .putExtra(EXTRA + "AUTOPLAY", intent.getBooleanExtra(EXTRA + "AUTOPLAY", false)));
            } else {
                sendError(fromUri, "Cannot write " + toPath);
            }
        } catch (IOException e) {
            // Removes a partial file; if the failure came before the .part file existed, delete
            // just returns false.
            part.delete();
            sendError(fromUri, e.toString());
        } finally {
            if (connection != null) {
                // Runs on every path, the early returns included.
                connection.disconnect();
            }
        }
    }

    private void sendError(String fromUri, String message) {
        send("ERROR", new Intent().putExtra(EXTRA + "FROM_URI", fromUri).putExtra(EXTRA + "ERROR_MESSAGE", message));
    }

    private void send(String action, Intent intent) {
        intent.setAction(BROADCAST + action);
        // Every category of an intent must appear in a filter for it to match, so receivers must
        // list CATEGORY_DEFAULT.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }
}

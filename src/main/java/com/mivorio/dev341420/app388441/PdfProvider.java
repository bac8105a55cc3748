package com.mivorio.dev341420.app388441;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves the bundled PDF to the viewer Pdf25138 hands it to, read-only, through a content URI
 * (target SDK 24 and later forbid file URIs). aapt compresses .pdf assets, so the asset cannot be
 * opened as a file descriptor; it is copied to the cache directory and that file is served.
 * Not exported: the viewer reads it through the URI permission the intent grants.
 */
public final class PdfProvider extends ContentProvider {
    static final String DOCUMENT = "document.pdf";
    static final Uri DOCUMENT_URI = Uri.parse("content://com.mivorio.dev341420.app388441.pdf/" + DOCUMENT);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "application/pdf";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), DOCUMENT);
        try {
            InputStream in = getContext().getAssets().open(DOCUMENT);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

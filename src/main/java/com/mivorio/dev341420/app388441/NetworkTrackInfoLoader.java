package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Reads a remote audio file's ID3v2.3/2.4 tag from the start of its stream: TIT2, TPE1, TALB,
 * TYER or TDRC, TCON. A file that can't be fetched or has no such tag yields null; a cancelled task
 * reports nothing.
 */
final class NetworkTrackInfoLoader extends AsyncTask<String, Void, TrackInfo>
    implements InfoAsyncTask {

  private static final String[] CHARSETS = {"ISO-8859-1", "UTF-16", "UTF-16BE", "UTF-8"};

  private final TrackInfoCallback3 listener;

  NetworkTrackInfoLoader(TrackInfoCallback3 listener) {
    this.listener = listener;
  }

  @Override
  protected TrackInfo doInBackground(String... urls) {
    try (DataInputStream in = new DataInputStream(new URL(urls[0]).openStream())) {
      byte[] header = new byte[10];
      in.readFully(header);
      int version = header[3];
      if (header[0] != 'I' || header[1] != 'D' || header[2] != '3' || version < 3 || version > 4) {
        throw new IOException("No ID3v2.3 or ID3v2.4 tag");
      }
      byte[] tag = new byte[syncsafe(header, 6)];
      in.readFully(tag);
      // An extended header is skipped: its size excludes itself in 2.3, is syncsafe in 2.4.
      int pos = (header[5] & 0x40) == 0 ? 0
          : version == 3 ? 4 + bigEndian(tag, 0) : syncsafe(tag, 0);
      MetadataBuilder builder = new MetadataBuilder();
      while (pos + 10 <= tag.length && tag[pos] != 0) {
        String id = new String(tag, pos, 4, "ISO-8859-1");
        int size = version == 3 ? bigEndian(tag, pos + 4) : syncsafe(tag, pos + 4);
        int start = pos + 10;
        if (size < 0 || start + size > tag.length) {
          break;
        }
        pos = start + size;
        if (size < 1 || id.charAt(0) != 'T') {
          continue;
        }
        String text = new String(tag, start + 1, size - 1,
            Charset.forName(CHARSETS[tag[start] & 3]));
        // Text ends at the first terminator; 2.4 separates several values with one.
        text = text.indexOf('\0') >= 0 ? text.substring(0, text.indexOf('\0')) : text;
        if (id.equals("TIT2")) {
          builder.title(text);
        } else if (id.equals("TPE1")) {
          builder.artist(text);
        } else if (id.equals("TALB")) {
          builder.album(text);
        } else if (id.equals("TYER") || id.equals("TDRC")) {
          builder.year(text.length() > 4 ? text.substring(0, 4) : text);
        } else if (id.equals("TCON")) {
          builder.genre(text);
        }
      }
      return builder.build();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  private static int syncsafe(byte[] b, int off) {
    return (b[off] & 0x7f) << 21 | (b[off + 1] & 0x7f) << 14 | (b[off + 2] & 0x7f) << 7
        | (b[off + 3] & 0x7f);
  }

  private static int bigEndian(byte[] b, int off) {
    return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8
        | (b[off + 3] & 0xff);
  }

  @Override
  protected void onPostExecute(TrackInfo trackInfo) {
    listener.onMetadataLoaded(trackInfo);
  }
}

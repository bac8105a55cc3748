package com.mivorio.dev341420.app388441;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a live stream's status from its server's SHOUTcast v1 status page (/7.html on the
 * stream's host and port), whose body is the line "current,status,peak,max,unique,bitrate,song".
 * Any failure yields StreamInfo.empty(); a cancelled task reports nothing.
 */
final class InfoAsyncLoader extends AsyncTask<String, Void, StreamInfo> implements InfoAsyncTask {

  private final MetadataCallback callback;

  InfoAsyncLoader(MetadataCallback callback) {
    this.callback = callback;
  }

  @Override
  protected StreamInfo doInBackground(String... urls) {
    try {
      URL stream = new URL(urls[0]);
      HttpURLConnection connection = (HttpURLConnection) new URL(
          stream.getProtocol(), stream.getHost(), stream.getPort(), "/7.html").openConnection();
      // Status pages of v1 servers answer only browser-like clients.
      connection.setRequestProperty("User-Agent", "Mozilla/5.0");
      try {
        String[] fields = readText(connection.getInputStream())
            .replaceAll("<[^>]*>", "").trim().split(",", 7);
        return new StreamInfo(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]),
            Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
            Integer.parseInt(fields[4]), Integer.parseInt(fields[5]), fields[6]);
      } finally {
        connection.disconnect();
      }
    } catch (Exception e) {
      e.printStackTrace();
      return StreamInfo.empty();
    }
  }

  private static String readText(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    for (int n; (n = in.read(buffer)) != -1; ) {
      out.write(buffer, 0, n);
    }
    in.close();
    return out.toString("UTF-8");
  }

  @Override
  protected void onPostExecute(StreamInfo streamInfo) {
    callback.onMetadataLoaded(streamInfo);
  }
}

package com.mivorio.dev341420.app388441;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public final class NetworkUtils2 {
    public static String resolveUrl(String mediaUrl, String playlistUrl) {
        String urlLc = "";
        // Null input gives an empty string, not null.
        if (mediaUrl == null) {
            return urlLc;
        }
        // Only relative URLs are resolved; ones starting with http:, https: or rtsp: in any case
        // are returned as given. The length checks keep substring in range.
        if ((mediaUrl.length() <= 4 || !"http:".equalsIgnoreCase(mediaUrl.substring(0, 5))) && ((mediaUrl.length() <= 5 || !"https:".equalsIgnoreCase(mediaUrl.substring(0, 6))) && (mediaUrl.length() <= 4 || !"rtsp:".equalsIgnoreCase(mediaUrl.substring(0, 5))))) {
            try {
                URI base = new URI(playlistUrl);
                URI relative = new URI(mediaUrl);
                URI absolute = base.resolve(relative);
                if (absolute != null) {
                    String newUrl = absolute.toString();
                    if (URLUtil.isValidUrl(newUrl)) {
                        urlLc = newUrl;
                    }
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // A syntax error or a result URLUtil rejects leaves the empty string, not the original
            // input.
            mediaUrl = urlLc;
        }
        return mediaUrl;
    }

    // True only when connected over a non-roaming Wi-Fi (1) or Ethernet (9) connection.
    public static boolean isOnWifiNetwork(Context ctx) {
        NetworkInfo info = getActiveNetworkInfo2(ctx);
        if (info != null && !info.isRoaming() && (info.getType() == 9 || info.getType() == 1)) {
            info = getActiveNetworkInfo2(ctx);
            if (info != null ? info.isConnected() : false) {
                return true;
            }
        }
        return false;
    }

    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        // Same key as Context.CONNECTIVITY_SERVICE; getActiveNetworkInfo returns null when no
        // network is active.
        return ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
    }

    public static boolean isUrlReachable(String urlStr) {
        // Null or empty input is false with no network call; otherwise this blocks on network I/O.
        if (urlStr == null || urlStr.length() <= 0) {
            return false;
        }
        boolean result = false;
        try {
            HttpURLConnection con = (HttpURLConnection) new URI(urlStr).toURL().openConnection();
            try {
                // HEAD asks for status only. Any code but 200, including other 2xx, gives false.
                con.setRequestMethod("HEAD");
                int code = con.getResponseCode();
                if (code == 200) {
                    result = true;
                } else {
                    result = false;
                }
                return result;
            } finally {
                // Runs on every path once the connection is opened, including an IOException from
                // getResponseCode.
                con.disconnect();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return result;
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
            return result;
        } catch (IOException e3) {
            e3.printStackTrace();
            return result;
        }
    }
}

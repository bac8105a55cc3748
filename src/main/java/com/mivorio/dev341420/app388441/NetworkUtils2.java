/*
 * Stateless helpers that resolve a relative media address against its playlist address, check for
 * a non-roaming Wi-Fi or Ethernet connection, and probe a URL with an HTTP HEAD request. Caught
 * URI syntax and I/O errors are printed and become an empty string or false.
 */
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
    /**
     * A null media address gives the empty string, not null.
     */
    public static String resolveUrl(String mediaUrl, String playlistUrl) {
        String resolved = "";
        if (mediaUrl == null) {
            return resolved;
        }
        // Only addresses without an http:, https: or rtsp: prefix, compared case-insensitively,
        // are resolved; each length test stops substring from running past a short string.
        // Example: seg1.ts against a playlist in a live directory resolves to seg1.ts in that same
        // directory.
        if ((mediaUrl.length() <= 4 || !"http:".equalsIgnoreCase(mediaUrl.substring(0, 5))) && ((mediaUrl.length() <= 5 || !"https:".equalsIgnoreCase(mediaUrl.substring(0, 6))) && (mediaUrl.length() <= 4 || !"rtsp:".equalsIgnoreCase(mediaUrl.substring(0, 5))))) {
            try {
                URI base = new URI(playlistUrl);
                URI relative = new URI(mediaUrl);
                URI absolute = base.resolve(relative);
                if (absolute != null) {
                    String newUrl = absolute.toString();
                    if (URLUtil.isValidUrl(newUrl)) {
                        resolved = newUrl;
                    }
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // A relative address that fails to parse or resolves to an invalid URL comes back as
            // the empty string, not as the input.
            mediaUrl = resolved;
        }
        return mediaUrl;
    }

    // True only when connected over a non-roaming Wi-Fi or Ethernet connection.
    public static boolean isOnWifiNetwork(Context ctx) {
        NetworkInfo info = getActiveNetworkInfo(ctx);
        if (info != null && !info.isRoaming() && (info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_WIFI)) {
            // Connection state comes from a second lookup, which can be null if the network went
            // away after the type check.
            info = getActiveNetworkInfo(ctx);
            if (info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // getActiveNetworkInfo returns null when no network is active.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /**
     * True only when a HEAD request returns status 200; empty input, any other status such as 204
     * or 404, and caught errors all give false.
     */
    public static boolean isUrlReachable(String urlStr) {
        if (urlStr == null || urlStr.length() <= 0) {
            return false;
        }
        boolean result = false;
        try {
            HttpURLConnection con = (HttpURLConnection) new URI(urlStr).toURL().openConnection();
            try {
                con.setRequestMethod("HEAD");
                int code = con.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    result = true;
                } else {
                    result = false;
                }
                return result;
            } finally {
                // Runs after the status is read, whether the block returned or threw.
                con.disconnect();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return result;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
    }
}

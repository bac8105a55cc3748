package com.mivorio.dev341420.app388441;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

/**
 * Store links for OpenStoreListener. The store is the one that installed the app, as Android's
 * installer record names it; readInstaller must have run first.
 */
final class StoreLauncher {
    private static String installer;

    static void readInstaller(Context context) {
        PackageManager pm = context.getPackageManager();
        String pkg = context.getPackageName();
        try {
            // getInstallerPackageName is deprecated from API 30; getInstallSourceInfo replaces it.
            installer = Build.VERSION.SDK_INT >= 30
                    ? pm.getInstallSourceInfo(pkg).getInstallingPackageName()
                    : pm.getInstallerPackageName(pkg);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            installer = null;
        }
    }

    static boolean isAmazonStore() {
        return "com.amazon.venezia".equals(installer);
    }

    static boolean isSamsungStore() {
        return "com.sec.android.app.samsungapps".equals(installer);
    }

    static String getSamsungAppUrl(String pkg) {
        return "samsungapps://ProductDetail/" + pkg;
    }

    /** Opens storeUri in the store app, or webUrl in a browser when nothing handles storeUri. */
    static void openStoreLink(Context context, String storeUri, String webUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }
}

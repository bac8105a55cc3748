package com.mivorio.dev341420.app388441;

import android.app.Activity;

/**
 * The screens' lifecycle hooks. Create, start and resume reach the ad networks; the ad code has no
 * pause, stop, restart, destroy or back handling, so those hooks do nothing.
 */
final class LifecycleHelper {
    static void onCreate(Activity activity) {
        AdFallbackManager.dispatchCreate(activity);
    }

    static void onStart(Activity activity) {
        AdFallbackManager.dispatchStart(activity);
    }

    static void onResume(Activity activity) {
        AdFallbackManager.dispatchResume(activity);
    }

    static void onPause(Activity activity) {
    }

    static void onDestroy(Activity activity) {
    }

    static void onBackPressed(Activity activity) {
    }

    static void pause() {
    }

    static void stop() {
    }

    static void restart() {
    }
}

package com.mivorio.dev341420.app388441;

/**
 * The About dialog loads the analytics settings before it hides the analytics notice. No analytics
 * is built into the app, so there are none to load.
 */
final class AnalyticsSettings {

    private AnalyticsSettings() {
    }

    static void load() {
    }
}

package com.mivorio.dev341420.app388441;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * The screens' action bar: its set-up, the app name for messages, and the options items every
 * screen shares (About, and Home as Up).
 */
final class ActionBarHelper {

    private ActionBarHelper() {
    }

    /**
     * The theme the application declares in its manifest.
     */
    static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }

    static void setupActionBar(ActionBar actionBar, boolean useLogo, boolean homeAsUp) {
        actionBar.setDisplayUseLogoEnabled(useLogo);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /**
     * The bar is already styled by the activity's theme (a Theme.Sherlock), so there is nothing
     * more to apply.
     */
    static void applyTheme(ActionBar actionBar, int themeId) {
    }

    /**
     * Called on every start; as applyTheme, the theme leaves nothing to redo.
     */
    static void refreshActionBar(ActionBar actionBar, int themeId) {
    }

    static String getAppName(Activity activity, int themeId) {
        return activity.getString(R.string.app_name);
    }

    /**
     * About opens dialog 0, which the screens build with AboutDialogFactory. Up finishes the
     * screen: the screens are launcher entries with no parent to go up to.
     */
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.about) {
            activity.showDialog(0);
            return true;
        }
        if (id == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * The parent activity the manifest names for this activity, or null when it names none.
     */
    static String getParentActivityName(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).parentActivityName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

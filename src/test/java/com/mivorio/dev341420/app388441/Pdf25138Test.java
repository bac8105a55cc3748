/*
 * Starts the Pdf25138 screen under Robolectric with a package manager whose resolvable intents
 * each test chooses, then checks where the screen sends the user. When no PDF viewer resolves, the
 * screen shows a dialog whose positive button opens a store link; getViewerLink builds the screen,
 * presses that button and reads the link from the next started activity. When a viewer does
 * resolve, the screen hands it the document with read permission and finishes without showing a
 * dialog.
 */
package com.mivorio.dev341420.app388441;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class Pdf25138Test {
    /**
     * The store link and its web page; only PLAY_WEB resolves until a test registers a handler for
     * PLAY.
     */
    private static final String PLAY = "market://details?id=com.adobe.reader";
    private static final String PLAY_WEB = "https://play.google.com/store/apps/details?id=com.adobe.reader";

    private Application app;
    private ShadowPackageManager pm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pm = shadowOf(app.getPackageManager());
        // Starting an intent that no activity resolves throws, as on a device.
        shadowOf(app).checkActivities(true);
        // Every test gets a browser for the web link, so the dialog always has somewhere to send
        // the user.
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_WEB)), "browser");
    }

    private void handles(Intent intent, String pkg) {
        // Makes the shadow package manager resolve exactly this intent to an activity in pkg, with
        // a component name formed from pkg.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        pm.addResolveInfoForIntent(intent, info);
    }

    /** Starts the screen with no PDF viewer, checks the dialog and presses its positive button. */
    private Uri getViewerLink() {
        Robolectric.buildActivity(Pdf25138.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so that anything the click posted has run before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getData();
    }

    @Test
    public void noViewerDialogOpensPlayStoreElseItsWebPage() {
        // With only the browser registered, the web link is used; once a store app resolves the
        // store link, that link is chosen instead.
        assertEquals(Uri.parse(PLAY_WEB), getViewerLink());
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY)), "com.android.vending");
        assertEquals(Uri.parse(PLAY), getViewerLink());
    }

    @Test
    public void storeLinkFollowsTheInstaller() {
        String amazon = "amzn://apps/android?p=com.adobe.reader";
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse(amazon)), "com.amazon.venezia");
        // With the installer recorded as a given store package, the link uses that store's own
        // scheme, which the store's app has been registered to resolve.
        pm.setInstallSourceInfo(app.getPackageName(), "com.amazon.venezia", "com.amazon.venezia");
        assertEquals(Uri.parse(amazon), getViewerLink());

        String samsung = "samsungapps://ProductDetail/com.adobe.reader";
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse(samsung)), "com.sec.android.app.samsungapps");
        pm.setInstallSourceInfo(app.getPackageName(), "com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps");
        assertEquals(Uri.parse(samsung), getViewerLink());
    }

    @Test
    public void viewerGetsTheDocument() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW);
        // The URI and type must match exactly what the screen sends, because the package manager
        // resolves only the intent registered here.
        view.setDataAndType(Uri.parse("content://com.mivorio.dev341420.app388441.pdf/document.pdf"), "application/pdf");
        handles(view, "viewer");
        Pdf25138 activity = Robolectric.buildActivity(Pdf25138.class).setup().get();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        // filterEquals compares action, data, type, component and categories, but not extras or
        // flags.
        assertTrue(view.filterEquals(started));
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading five bytes through the content resolver shows that the provider serves a real
        // PDF, whose header begins with "%PDF-".
        byte[] head = new byte[5];
        try (InputStream in = app.getContentResolver().openInputStream(started.getData())) {
            assertEquals(5, in.read(head));
        }
        assertEquals("%PDF-", new String(head, "US-ASCII"));
    }
}

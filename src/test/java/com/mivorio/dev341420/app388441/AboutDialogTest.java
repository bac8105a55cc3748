/*
 * Checks the about dialog under Robolectric. It builds a plain activity, creates the dialog
 * through AboutDialogFactory and shows it. It then compares the title and text views with fixed
 * strings, checks the developer line's link target and confirms three views are hidden. Last, it
 * clicks the logo and checks that the browse intent opens the same page while the dialog stays up.
 */
package com.mivorio.dev341420.app388441;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {
    /**
     * The page is expected twice: as the developer line's URLSpan target and as the data of the
     * intent the logo starts.
     */
    private static final String DEVELOPER_PAGE = "http://www.sample-developer.example/profile";

    /**
     * The dialog shows the manifest's version with its markup rendered, the developer line as a
     * link, hides the separator, custom text and analytics notice, and its logo opens the
     * developer's page.
     */
    @Test
    public void aboutDialogFillsItsViews() {
        // setup() takes the activity through create, start and resume, so the dialog has a live
        // activity to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = AboutDialogFactory.createAboutDialog(activity);
        // Showing the dialog creates its content, so findViewById finds the views that follow.
        dialog.show();

        assertEquals("About Playlists", shadowOf(dialog).getTitle().toString());
        assertEquals("Version 4.2.0", text(dialog, R.id.app_version).toString());
        CharSequence developer = text(dialog, R.id.app_developer);
        assertEquals("Developed by Sample Developer", developer.toString());
        // If the developer text carries no URLSpan, links[0] throws and the test fails.
        URLSpan[] links = ((Spanned) developer).getSpans(0, developer.length(), URLSpan.class);
        assertEquals(DEVELOPER_PAGE, links[0].getURL());
        assertEquals("Build 4.2.0/319", text(dialog, R.id.build_version).toString());
        for (int id : new int[] {R.id.about_separator, R.id.custom_text, R.id.analytics_notice}) {
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        }

        dialog.findViewById(R.id.mivorio_logo).performClick();
        // The logo starts its intent from the activity, so the activity's shadow records it.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(DEVELOPER_PAGE, opened.getDataString());
        // Opening the page leaves the dialog showing.
        assertTrue(dialog.isShowing());
    }

    /**
     * Casts whatever view has the id; a view that is not a TextView fails with ClassCastException.
     */
    private static CharSequence text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText();
    }
}

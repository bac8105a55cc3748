/*
 * Exercises ShareActionProvider and the ActivityChooserView it creates against two ACTION_SEND
 * text/plain targets registered in Robolectric's package manager. The view shows one target on its
 * default button, and its expand button opens a dialog listing the rest. The choices are kept in a
 * history file that ActivityHistoryModel reads and writes on its executor, so awaitHistory runs
 * before any file is read or a new model is relied on. The tests check three things: that a chosen
 * target gets the text, that the choice is recorded and becomes the default, and that a model
 * opened on a copied history file ranks that target first.
 */
package com.mivorio.dev341420.app388441;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareActionProviderTest {
    /**
     * Two fake targets whose names only need to differ.
     */
    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Send");
    private static final ComponentName CHAT = new ComponentName("com.example.chat", "com.example.chat.Send");
    private static final String TEXT = "Listening to Morning Tone";

    private Activity activity;

    @Before
    public void registerTwoShareTargets() throws Exception {
        // A model an earlier test made (a screen's share item) still holds that test's context.
        Field instances = ActivityHistoryModel.class.getDeclaredField("INSTANCES");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        // setup creates, starts and resumes the activity, so it can show the chooser view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // Both targets get the same filter, matching the intent that chooser sets, so both resolve
        // as share targets.
        for (ComponentName target : new ComponentName[] {MAIL, CHAT}) {
            packageManager.addActivityIfNotPresent(target);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            packageManager.addIntentFilterForActivity(target, filter);
        }
    }

    /** The provider as the screens use it, its view shown in the activity. */
    private ActivityChooserView chooser(String historyFileName) {
        ShareActionProvider provider = new ShareActionProvider(activity);
        provider.setShareHistoryFileName(historyFileName);
        provider.setShareIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, TEXT));
        ActivityChooserView view = (ActivityChooserView) provider.onCreateActionView();
        // Setting the view as content attaches it, so its buttons can be clicked.
        activity.setContentView(view);
        return view;
    }

    /** Opens the list of the targets after the default one. */
    private static AlertDialog openList(ActivityChooserView chooser) {
        chooser.expandButton.performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The one target the list holds. */
    private static ComponentName listed(AlertDialog list) {
        // With two targets, one is on the default button, so the list holds exactly one.
        assertEquals(1, list.getListView().getAdapter().getCount());
        return component((ResolveInfo) list.getListView().getAdapter().getItem(0));
    }

    private static ComponentName component(ResolveInfo info) {
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The history is read and written on the model's single-thread executor: waits for both. */
    private static void awaitHistory() throws Exception {
        Field executor = ActivityHistoryModel.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(() -> { }).get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingATargetSendsTheTextRecordsItAndMakesItTheDefault() throws Exception {
        ActivityChooserView chooser = chooser("share_history.xml");
        ComponentName first = component(ActivityHistoryModel.getInstance(activity, "share_history.xml").getDefaultActivity());
        AlertDialog list = openList(chooser);
        ComponentName other = listed(list);
        // Comparing as sets keeps the test independent of which target starts as the default.
        assertEquals(new HashSet<>(Arrays.asList(MAIL, CHAT)), new HashSet<>(Arrays.asList(first, other)));

        // Clicking the one listed target starts it with the share text and records the choice.
        shadowOf(list).clickOnItem(0);
        Intent sent = nextStarted();
        assertEquals(other, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(TEXT, sent.getStringExtra(Intent.EXTRA_TEXT));
        awaitHistory();
        assertTrue(new String(Files.readAllBytes(activity.getFileStreamPath("share_history.xml").toPath()))
                .contains(other.flattenToString()));

        // After the choice, the earlier default has moved into the list and the chosen target is
        // now on the default button.
        assertEquals(first, listed(openList(chooser)));
        chooser.defaultButton.performClick();
        assertEquals(other, nextStarted().getComponent());
    }

    @Test
    public void aNewModelRanksTheTargetRecordedInItsHistoryFileFirst() throws Exception {
        // A choice is recorded in written.xml and the file is copied to read.xml. The provider for
        // the new name then has to rank from what it reads from disk.
        AlertDialog list = openList(chooser("written.xml"));
        ComponentName other = listed(list);
        shadowOf(list).clickOnItem(0);
        awaitHistory();
        Files.copy(activity.getFileStreamPath("written.xml").toPath(), activity.getFileStreamPath("read.xml").toPath());

        ActivityChooserView chooser = chooser("read.xml");
        // Waits for the new model's read before the default button is clicked.
        awaitHistory();
        chooser.defaultButton.performClick();
        assertEquals(other, nextStarted().getComponent());
    }
}

package com.mivorio.dev341420.app388441;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/**
 * The start command (README), not a test: starts the screen named by the system property
 * "screen" (Audio47347, the default, Audio47377 or Pdf25138) as Android would, with the media host
 * serving, and prints what it shows. Its name keeps it out of surefire's default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        MediaHostRunning.ensure();
        // The player reports what a device would: the tones last 3056 ms, the live stream has no
        // duration and never ends.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (source.toString().endsWith("/live")) {
                MediaInfo live = new MediaInfo(Integer.MAX_VALUE, 0);
                live.duration = -1;
                return live;
            }
            return new MediaInfo(3056, 0);
        });
        // An intent that no installed activity handles fails to start, as on a device.
        shadowOf(app).checkActivities(true);

        String name = System.getProperty("screen", "Audio47347");
        Class<? extends Activity> screen = Class.forName(getClass().getPackage().getName() + "." + name)
                .asSubclass(Activity.class);
        Activity activity = new ScreenHost().open(screen).get();

        System.out.println("== " + name);
        Intent handedOver = shadowOf(app).getNextStartedActivity();
        if (handedOver != null) {
            System.out.println("handed over: " + handedOver);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        ListView list = activity.findViewById(android.R.id.list);
        if (activity.isFinishing() || list == null) {
            return;
        }
        System.out.println("title: " + activity.getTitle());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            System.out.println("row " + i + ": " + ((TextView) adapter.getView(i, null, list)).getText());
        }
        System.out.println("track: " + text(activity, R.id.track_title));
        System.out.println("time: " + text(activity, R.id.time_current) + " / " + text(activity, R.id.time_total));
        System.out.println("shows: " + (shown(activity, R.id.play) ? "play" : "") + (shown(activity, R.id.pause) ? "pause" : ""));
        System.out.println("shuffle: " + drawable(activity, R.id.indicator_shuffle,
                R.drawable.ic_indicator_shuffle_off, R.drawable.ic_indicator_shuffle_on));
        System.out.println("repeat: " + drawable(activity, R.id.indicator_repeat,
                R.drawable.ic_indicator_repeat_off, R.drawable.ic_indicator_repeat_one, R.drawable.ic_indicator_repeat_all));
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "-" : view.getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The resource name of the candidate drawable the image view shows. */
    private static String drawable(Activity activity, int id, int... candidates) {
        ImageView view = activity.findViewById(id);
        Drawable shown = view == null ? null : view.getDrawable();
        Resources res = activity.getResources();
        for (int candidate : candidates) {
            if (shown != null && shown.getConstantState() == res.getDrawable(candidate).getConstantState()) {
                return res.getResourceEntryName(candidate);
            }
        }
        return "-";
    }
}

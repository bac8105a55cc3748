package com.mivorio.dev341420.app388441;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays Android's part for the app under Robolectric. Bound services are real (the pom sets
 * robolectric.bindRealServices), one instance per class. A started service lives, as on a device,
 * until it stops itself: the host holds a binding to it meanwhile, since Robolectric destroys a
 * service when its last binding goes. An IntentService works on its own thread. settle() runs posted work, broadcasts, started services and
 * worker threads until nothing is left; AsyncTasks run their background work inline.
 */
final class ScreenHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceConnection> held = new HashMap<>();
    private int startId;

    ScreenHost() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        leaveBindsUnstarted();
        dropShareHistoryModels();
    }

    /**
     * Robolectric keeps the app's static state from test to test: a share history model made for
     * an earlier test's context is dropped, so the screen gets one of its own.
     */
    private static void dropShareHistoryModels() {
        try {
            Field instances = ActivityHistoryModel.class.getDeclaredField("INSTANCES");
            instances.setAccessible(true);
            ((Map<?, ?>) instances.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric records each bindService intent among the started services too; on a device a
     * bind starts nothing, so those records are dropped as they are made.
     */
    private static void leaveBindsUnstarted() {
        try {
            Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            Field startedServices = ShadowInstrumentation.class.getDeclaredField("startedServices");
            startedServices.setAccessible(true);
            startedServices.set(instrumentation, new ArrayList<Object>() {
                @Override
                public boolean add(Object intent) {
                    return !StackWalker.getInstance().walk(frames -> frames.anyMatch(
                            frame -> frame.getMethodName().equals("bindService"))) && super.add(intent);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen created, started and resumed, with everything it set off run. */
    <T extends Activity> ActivityController<T> open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        settle();
        return controller;
    }

    void settle() {
        for (int round = 0; round < 1000; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                deliver(intent);
            } else if (!idleWorkers()) {
                return;
            }
        }
        throw new IllegalStateException("the app never settles");
    }

    /** The running instance of a service class, or null. */
    @SuppressWarnings("unchecked")
    <S extends Service> S service(Class<S> cls) {
        return (S) bound(cls.getName());
    }

    private void deliver(Intent intent) {
        String name = intent.getComponent().getClassName();
        if (!held.containsKey(name)) {
            ServiceConnection hold = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName component, IBinder binder) {
                }

                @Override
                public void onServiceDisconnected(ComponentName component) {
                }
            };
            app.bindService(new Intent().setComponent(intent.getComponent()), hold, Context.BIND_AUTO_CREATE);
            shadowOf(Looper.getMainLooper()).idle();
            held.put(name, hold);
        }
        bound(name).onStartCommand(intent, 0, ++startId);
    }

    /** Idles every worker looper; true when one had work. */
    private boolean idleWorkers() {
        boolean worked = false;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && !shadowOf(looper).isIdle()) {
                shadowOf(looper).idle();
                worked = true;
            }
        }
        for (Map.Entry<String, ServiceConnection> entry : held.entrySet().toArray(new Map.Entry[0])) {
            if (shadowOf(bound(entry.getKey())).isStoppedBySelf()) {
                held.remove(entry.getKey());
                app.unbindService(entry.getValue());
                worked = true;
            }
        }
        return worked;
    }

    /** The instance Robolectric created for a bindService call, or null. */
    private Service bound(String name) {
        try {
            for (Map.Entry<?, ?> entry : records().entrySet()) {
                if (((ComponentName) entry.getKey()).getClassName().equals(name)) {
                    return (Service) field(entry.getValue(), "service");
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<?, ?> records() throws ReflectiveOperationException {
        Object realBound = field(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        return (Map<?, ?>) field(realBound, "records");
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // Look further up.
            }
        }
        throw new NoSuchFieldException(name);
    }
}

package com.mivorio.dev341420.app388441;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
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
 * robolectric.bindRealServices). Each started service runs in one instance per class, the bound
 * one when there is one, as on a device; an IntentService works on its own thread, and a service
 * that stops itself is destroyed. settle() runs posted work, broadcasts, started services and
 * worker threads until nothing is left; AsyncTasks run their background work inline.
 */
final class ScreenHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Service> started = new HashMap<>();
    private int startId;

    ScreenHost() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        leaveBindsUnstarted();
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

    /** The running instance of a service class, bound or started, or null. */
    @SuppressWarnings("unchecked")
    <S extends Service> S service(Class<S> cls) {
        Service service = started.get(cls.getName());
        return (S) (service != null ? service : bound(cls.getName()));
    }

    private void deliver(Intent intent) {
        ComponentName component = intent.getComponent();
        String name = component.getClassName();
        Service service = service(classOf(name));
        if (service == null) {
            service = Robolectric.buildService(classOf(name), intent).create().get();
        }
        started.put(name, service);
        service.onStartCommand(intent, 0, ++startId);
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
        for (Map.Entry<String, Service> entry : started.entrySet().toArray(new Map.Entry[0])) {
            Service service = entry.getValue();
            if (shadowOf(service).isStoppedBySelf() && bound(entry.getKey()) != service) {
                started.remove(entry.getKey());
                service.onDestroy();
                worked = true;
            }
        }
        return worked;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> classOf(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(name, e);
        }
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

/*
 * Describes one ad source for the screens: a subclass builds its view, says whether it can show on
 * an activity, attaches into a group with a PanelConfig, and reports whether it is enabled, its
 * order and its priority. The lifecycle hooks do nothing unless a subclass overrides them.
 */
package com.mivorio.dev341420.app388441;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the ad networks. No network is enabled, so the lifecycle calls do nothing.
 */
public abstract class AdNetwork {
    FallbackListener fallbackListener;
    boolean isFallback;

    public abstract View createView(LayoutInflater inflater);

    public abstract boolean canShow(Activity activity);

    public abstract boolean attachTo(Activity activity, ViewGroup group, PanelConfig config);

    protected abstract boolean isViewSelected(View view);

    protected abstract boolean isEnabled();

    protected abstract int getOrder();

    protected abstract int getPriority();

    public void onActivityCreate(Activity activity) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }
}

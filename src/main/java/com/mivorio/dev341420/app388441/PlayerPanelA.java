/*
 * AdNetwork implementation that takes part in nothing. It creates no view and returns null,
 * reports itself disabled, refuses to show in or attach to any activity, selects no view, and
 * gives zero for both priority and order. Callers of createView must handle the null it returns.
 */
package com.mivorio.dev341420.app388441;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class PlayerPanelA extends AdNetwork {
    @Override
    public final View createView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean canShow(Activity activity) {
        return false;
    }

    @Override
    public final boolean attachTo(Activity activity, ViewGroup group, PanelConfig config) {
        return false;
    }

    @Override
    protected final boolean isViewSelected(View view) {
        return false;
    }

    @Override
    protected final int getPriority() {
        return 0;
    }

    @Override
    protected final int getOrder() {
        return 0;
    }
}

package com.mivorio.dev341420.app388441;

import android.view.View;
import android.view.ViewGroup;

final class ViewUtils {
    /**
     * The child of the given view at the given order, or null when there is none.
     */
    static View findView(View view, int order) {
        if (!(view instanceof ViewGroup)) return null;
        return ((ViewGroup) view).getChildAt(order);
    }
}

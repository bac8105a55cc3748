/*
 * Declares two callbacks, resetFallbackIndex and showFallbackAd, which takes a View.
 */
package com.mivorio.dev341420.app388441;

import android.view.View;

public interface FallbackListener {
    void resetFallbackIndex();

    void showFallbackAd(View view);
}

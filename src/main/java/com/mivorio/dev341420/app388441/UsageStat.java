package com.mivorio.dev341420.app388441;

import android.content.ComponentName;

/**
 * One recorded choice of an activity: which one, when, and with what weight.
 */
final class UsageStat {
    final ComponentName activity;
    final long time;
    final float weight;

    UsageStat(ComponentName activity, long time, float weight) {
        this.activity = activity;
        this.time = time;
        this.weight = weight;
    }
}

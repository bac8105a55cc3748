package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

final class SeekBarListenerAlt implements SeekBar.OnSeekBarChangeListener {
    final Audio47133 activity;

    SeekBarListenerAlt(Audio47133 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores changes that are not from the user, so the updater's own setProgress calls never
        // trigger a seek.
        if (!fromUser || activity.playbackService == null)
            return;
        if (activity.isSeekAllowed())
            activity.playbackService.seekTo(progress);
        // The label follows the drag even when seeking is not allowed.
        activity.setTimeLabel(Audio47133.formatTime(progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

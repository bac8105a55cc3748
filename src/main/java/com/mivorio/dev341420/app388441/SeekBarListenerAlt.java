/*
 * Maps user drags on the seek bar to service seeks and keeps the time label in step with the
 * thumb.
 */
package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

final class SeekBarListenerAlt implements SeekBar.OnSeekBarChangeListener {
    final Audio47377 activity;

    SeekBarListenerAlt(Audio47377 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code has fromUser false, so it is ignored and cannot trigger a seek.
        if (!fromUser || activity.audioService == null)
            return;
        // Without this playlist in the service, only the label changes.
        if (activity.isServiceOnThisPlaylist())
            activity.audioService.seekTo(progress);
        activity.setCurrentTime(TimeFormatter.formatTime(progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

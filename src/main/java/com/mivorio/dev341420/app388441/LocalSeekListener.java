/*
 * Turns user drags on the seek bar into seeks on the playback service and updates the time label
 * to match.
 */
package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

final class LocalSeekListener implements SeekBar.OnSeekBarChangeListener {
   final Audio47347 activity;

   LocalSeekListener(Audio47347 activity) {
      this.activity = activity;
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // The fromUser check ignores progress set by code, such as setProgress calls.
      if (fromUser && activity.audioService != null) {
         // Seeks only while this playlist is playing; otherwise the label still follows the thumb
         // and playback does not move.
         if (activity.isPlayingThisPlaylist()) {
            activity.audioService.seekTo(progress);
         }

         Audio47347.showCurrentTime(activity, Audio47347.formatTime(progress));
      }
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
   }
}

/*
 * Seeks playback when the user drags the seek bar; changes made in code, such as the progress
 * updater's setProgress, are filtered out by the fromUser flag.
 */
package com.mivorio.dev341420.app388441;

import android.widget.SeekBar;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener
{
   final Audio47377 activity;

   SeekBarListener2(Audio47377 activity)
   {
      this.activity = activity;
   }

   public final void onStopTrackingTouch(SeekBar seekBar)
   {
   }

   public final void onStartTrackingTouch(SeekBar seekBar)
   {
   }

   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
   {
      if(fromUser)
      {
         if(activity.audioService != null)
         {
            // When the service plays a different playlist the seek is skipped, but the time label
            // still follows the drag.
            if(activity.isServiceOnThisPlaylist())
            {
               activity.audioService.seekTo(progress);
            }

            activity.setCurrentTime(TimeFormatter.formatTime(progress));
         }
      }
   }
}

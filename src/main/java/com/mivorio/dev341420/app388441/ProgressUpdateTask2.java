/*
 * Mirrors the playback service's position onto the seek bar and the time label, and posts the
 * activity's progressUpdater again after 1000 ms while the service is playing, so updates end once
 * playback stops.
 */
package com.mivorio.dev341420.app388441;

final class ProgressUpdateTask2 implements Runnable
{
   final Audio47377 activity;

   ProgressUpdateTask2(Audio47377 activity)
   {
      this.activity = activity;
   }

   public final void run()
   {
      if(activity.audioService != null)
      {
         if(activity.seekBar != null)
         {
            final int position = activity.audioService.getCurrentPosition();
            if(position != -1)
            {
               activity.seekBar.setProgress(position);
               activity.setCurrentTime(TimeFormatter.formatTime(position));
            }
            else
            { // No position available
               // With -1 the seek bar still receives -1 as its progress, while the label shows
               // 0:00.
               activity.seekBar.setProgress(position);
               activity.setCurrentTime("0:00");
            }

            if(activity.audioService.isPlaying())
            {
               activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
            }
         }
         else
         {
            // With no progress bar yet, nothing is updated.
         }
      }
   }
}

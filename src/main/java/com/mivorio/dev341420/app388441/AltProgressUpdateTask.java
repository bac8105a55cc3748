/*
 * Copies the playback service's position onto the seek bar and the time label, and posts the
 * activity's progressUpdater again after 1000 ms while the service is playing, so updates stop
 * once playback stops.
 */
package com.mivorio.dev341420.app388441;

final class AltProgressUpdateTask implements Runnable
{
   final Audio47377 activity;

   AltProgressUpdateTask(Audio47377 activity)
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
               // With -1 the seek bar is still given -1 as its progress, while the label reads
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
            // With no progress bar, nothing is updated.
         }
      }
   }
}

package com.mivorio.dev341420.app388441;

final class ProgressUpdateTask2 implements Runnable
{
   final PlayerActivity activity;

   ProgressUpdateTask2(PlayerActivity activity)
   {
      this.activity = activity;
   }

   public final void run()
   {
      if(activity.playerService != null)
      {
         if(activity.progressBar != null)
         {
            final int position = activity.playerService.getPosition();
            // A position of -1 means none is known; the time then reads "0:00".
            if(position != -1)
            {
               activity.progressBar.setProgress(position);
               activity.setTimeDisplay(PlayerActivity.milliToTime(position));
            }
            else
            { // No position available
               activity.progressBar.setProgress(position);
               activity.setTimeDisplay("0:00");
            }

            // Reschedules itself every 1000 ms only while playing; once playback stops, updates
            // end until started again.
            if(activity.playerService.isPlaying())
            {
               activity.progressBar.postDelayed(activity.progressUpdater, 1000L);
            }
         }
         else
         {
            // With no progress bar yet, startTimeUpdateThread is called instead of updating.
            PlayerActivity.startTimeUpdateThread();
         }
      }
   }
}

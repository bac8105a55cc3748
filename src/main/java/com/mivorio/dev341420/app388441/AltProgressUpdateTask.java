package com.mivorio.dev341420.app388441;

final class AltProgressUpdateTask implements Runnable
{
   final AltPlayerActivity activity;

   AltProgressUpdateTask(AltPlayerActivity activity)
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
            // -1 means the player has no position; the display then shows "0:00".
            if(position != -1)
            {
               activity.progressBar.setProgress(position);
               activity.setTimeDisplay(AltPlayerActivity.milliToTime(position));
            }
            else
            { // No position available
               activity.progressBar.setProgress(position);
               activity.setTimeDisplay("0:00");
            }

            // Posts itself again after 1000 ms only while playing, so updates stop once playback
            // stops until restarted.
            if(activity.playerService.isPlaying())
            {
               activity.progressBar.postDelayed(activity.progressUpdater, 1000L);
            }
         }
         else
         {
            // With no progress bar, startTimeUpdateThread is called instead of updating.
            AltPlayerActivity.startTimeUpdateThread();
         }
      }
   }
}

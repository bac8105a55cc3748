/*
 * Copies the service's playback position into the seek bar and time label, then reposts
 * updateProgressTask one second later through the seek bar while playback runs.
 */
package com.mivorio.dev341420.app388441;

final class StreamProgressUpdater implements Runnable {
   final Audio47347 activity;

   StreamProgressUpdater(Audio47347 activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      if (activity.audioService != null) {
         if (activity.seekBar != null) {
            int pos = activity.audioService.getCurrentPosition();
            if (pos != -1) {
               activity.seekBar.setProgress(pos);
               Audio47347.showCurrentTime(activity, Audio47347.formatTime(pos));
            } else {
               // A -1 position still reaches the seek bar, while the label falls back to 0:00.
               activity.seekBar.setProgress(pos);
               Audio47347.showCurrentTime(activity, "0:00");
            }

            // Once not playing, no repost is made, so the updates stop until the task is posted
            // again.
            if (activity.audioService.isPlaying()) {
               activity.seekBar.postDelayed(activity.updateProgressTask, 1000L);
            }
         } else {
            // With no seek bar, nothing is updated and no repost is scheduled.
         }
      }
   }
}

/*
 * Turns playback broadcasts from the audio service into screen updates for Audio47347. Every
 * action is ignored unless the service is playing the activity's own playlist. A state change
 * drives the play and pause buttons, the seek bar, the blinking time and the title, then redraws
 * the list and restarts the cache-state refresh. Position, now-playing text and error broadcasts
 * each update a single widget and leave the list alone.
 */
package com.mivorio.dev341420.app388441;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio47347$AudioServiceReceiver extends BroadcastReceiver {

		/**
		 * The activity that registered this receiver in onStart; its widgets and helpers are
		 * reached directly or through its static helpers.
		 */
		final Audio47347 activity;

		public Audio47347$AudioServiceReceiver(Audio47347 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Set only by a state change, so position, text and error broadcasts never redraw the
			// list or refresh cache state.
			boolean updateListState = false;
			String action = intent.getAction();
			// Checked first, and it also requires a bound service, so broadcasts about another
			// playlist never touch this screen's widgets.
			if (activity.isPlayingThisPlaylist()) {
				if ("com.mivorio.dev341420.app388441.broadcast.STATE_CHANGED".equals(action)) {
					String stateValue = intent
							.getStringExtra("com.mivorio.dev341420.app388441.extra.STATE");
					intent.getIntExtra(
							"com.mivorio.dev341420.app388441.extra.PLAYER_TYPE",
							0);
					// The STATE extra must name a PlaybackState constant; Enum.valueOf throws on a
					// null or unknown name.
					PlaybackState state = PlaybackState.valueOf(stateValue);
					switch (state) {
					// Preparing shows the pause button ahead of playback, resets the seek bar and
					// clock to 0:00, and takes the title from the service when it is bound.
					case Preparing:
						if (activity.audioService != null) {
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}
						Audio47347.setPlayPauseButtons(activity, true);
						Audio47347.stopTimeBlink(activity);
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						Audio47347.showCurrentTime(activity, "0:00");
						break;
					case Playing:
						// refreshSeekBar reads duration and position from the service and
						// schedules the once-a-second progress updater.
						activity.refreshSeekBar();
						Audio47347.setPlayPauseButtons(activity, true);
						Audio47347.stopTimeBlink(activity);
						break;
					case Paused:
						Audio47347.setPlayPauseButtons(activity, false);
						// A pause keeps the current time blinking until a later Preparing, Playing
						// or Stopped state stops it.
						Audio47347.startTimeBlink(activity);
						break;
					case Stopped:
						Audio47347.resetSeekBar(activity);
						Audio47347.setPlayPauseButtons(activity, false);
						Audio47347.stopTimeBlink(activity);
						// On stop the title is blanked unless it already shows the no-track text,
						// so that placeholder stays on screen.
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
							activity.setTrackTitle("");
						}
						break;
					}
					updateListState = true;
				} else if ("com.mivorio.dev341420.app388441.broadcast.POSITION_CHANGED"
						.equals(action)) {
					if (activity.seekBar != null) {
						int seekPosition = intent
								.getIntExtra(
										"com.mivorio.dev341420.app388441.extra.SEEK_POSITION",
										0);
						// Progress and the current-time text come from the same SEEK_POSITION
						// value, which is 0 when the extra is absent.
						activity.seekBar.setProgress(seekPosition);
						Audio47347.showCurrentTime(activity, Audio47347.formatTime(seekPosition));
					}
				} else if ("com.mivorio.dev341420.app388441.broadcast.NOW_PLAYING_TEXT_CHANGED"
						.equals(action)) {
					String stateText = intent
							.getStringExtra("com.mivorio.dev341420.app388441.extra.NOW_PLAYING_TEXT");
					// A missing or empty text falls back to the no-track string. A non-empty text
					// is blanked when the service has stopped and the title shows something other
					// than the no-track text, matching the Stopped case above.
					if (stateText == null || stateText.length() == 0) {
						stateText = activity
								.getString(R.string.no_track);
					} else if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped &&
							activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						stateText = "";
					}
					activity.setTrackTitle(stateText);
				} else if ("com.mivorio.dev341420.app388441.broadcast.TRACK_CHANGED"
						.equals(action)) {
				} else if ("com.mivorio.dev341420.app388441.broadcast.ERROR"
						.equals(action)) {
					String errorMessage = intent
							.getStringExtra("com.mivorio.dev341420.app388441.extra.ERROR_MESSAGE");
					// An error broadcast without a message leaves the title as it was.
					if (errorMessage != null) {
						activity.setTrackTitle(errorMessage);
					}
				}
			}
			if (updateListState) {
				// Rows are redrawn so each shows the new play state, then a fresh cache-state
				// refresh replaces any run still going.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				Audio47347.refreshCacheState(activity);
			}
		}
	}

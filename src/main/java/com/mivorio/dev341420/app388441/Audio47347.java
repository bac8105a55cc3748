/*
 * Shows a playlist of audio tracks and controls playback through a bound AudioService, with
 * downloads and cached files handled by a bound AudioCacheService. onCreate either builds the
 * playlist from resource arrays or asks the playlist manager service to load or expand it, and the
 * answer comes back as a broadcast. onStart binds both services and registers three receivers;
 * onStop saves, unbinds and unregisters them. Buttons, context menu and options menu act on the
 * local playlist or send intents to the audio service, and its state broadcasts update the seek
 * bar, buttons and title. Repeat and shuffle modes are stored in shared preferences and copied to
 * both the playlist and the service.
 */
package com.mivorio.dev341420.app388441;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

public class Audio47347 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * Shared by every instance; read only in onCreate to decide whether the action bar shows home
	 * as up.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();

	private static boolean firstLaunch = true;
	
	/**
	 * -1 means not resolved yet; onCreate fills it from ActionBarHelper.getThemeId, and it also
	 * picks the app name for share text.
	 */
	int actionBarStyle = -1;

	/**
	 * Refreshed from PodcastPreferences in each onStart.
	 */
	private PlaybackMode playerType = PlaybackMode.STREAM;

	/**
	 * The activity's own playlist. The service may hold a different object, so
	 * isPlayingThisPlaylist compares them with matches, and the playlist manager receiver replaces
	 * this reference wholesale.
	 */
	Playlist playlist;

	CacheStore cacheStore;

	/**
	 * Both buttons are looked up lazily, in onCreate or in updatePlayPauseButtons, and cached
	 * here.
	 */
	private ImageButton playButton;
	private ImageButton pauseButton;
	private Audio47347$AudioServiceReceiver audioServiceReceiver;
	private Audio47347$SetRingtoneReceiver ringtoneReceiver;
	private Audio47347$PlaylistManagerReceiver playlistReceiver;
	/**
	 * Inflated when onCreateDialog builds the track info dialog and filled each time
	 * onPrepareDialog runs.
	 */
	private View trackInfoView;
	/**
	 * True while the track info dialog is showing; saved with the trackInfo strings so a recreated
	 * activity can show the dialog again.
	 */
	boolean showingTrackInfo;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Vertical scroll of the description, saved only while the dialog shows and restored by a
	 * posted runnable.
	 */
	int trackInfoScrollY;
	/**
	 * Track whose info is being fetched. It is set before the progress dialog is shown and saved
	 * as GettingTrackInfo so a lookup survives recreation; onDestroy clears it.
	 */
	AudioItem pendingTrackItem;
	/**
	 * Running info lookup; onDestroy cancels it.
	 */
	InfoAsyncTask currentTask;
	/**
	 * One Toast reused by showToast, so a new message replaces the text of the one on screen.
	 */
	private Toast toast = null;
	/**
	 * List scroll state saved in onSaveInstanceState, read back in onRestoreInstanceState and
	 * applied once in onResume.
	 */
	private Parcelable listState;
	/**
	 * Null when the options menu has not been created yet or the refresh action was removed.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * When false, onCreateOptionsMenu removes the share item instead of giving it a share intent.
	 */
	private boolean shareActionEnabled = true;
	/**
	 * Whether the playlist comes from the playlist manager's load and expand path; onRestart and
	 * onStop act only when it is true.
	 */
	private boolean playlistExpandable;
	private LocalRefreshTask cacheRefreshTask;
	/**
	 * Keeps the refresh item in the options menu; set when the playlist is expandable and saved
	 * across recreation.
	 */
	private boolean needRefreshAction;
	/**
	 * Records a spinner request made before the refresh item existed, so onCreateOptionsMenu can
	 * show it once the item is there.
	 */
	private boolean progressPending;
	/**
	 * When true, the next updateListAdapter starts track 0 if the service is idle and then clears
	 * the flag.
	 */
	boolean needsPlaylistSync;
	/**
	 * These four flags gate both the context menu entries and their handlers.
	 */
	private boolean ringtoneAllowed = true;
	private boolean notificationAllowed = true;
	private boolean alarmAllowed = true;
	private boolean shareAllowed = true;
	/**
	 * Added to list positions to get playlist indexes and subtracted to go back; it is 0 unless
	 * changed.
	 */
	private int listOffset;
	/**
	 * Released in onDestroy so the background drawable is dropped with the activity.
	 */
	private ImageView backgroundImage;
	/**
	 * Set when the activity hands over a non-configuration instance and cleared again in onPause.
	 */
	private boolean retainingConfig;

	private void showRefreshProgress() {
		// Without a menu item the request is only recorded; onCreateOptionsMenu replays it.
		if (refreshMenuItem != null) {
			refreshMenuItem
					.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	/**
	 * Clears the pending flag even without a menu item, so a later menu creation does not bring
	 * the spinner back.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressPending = false;
	}

	final void savePlaylist() {
		// The intent carries only the file name; the playlist itself goes through the manager's
		// static setter, which runs before startService.
		Intent serviceIntent = new Intent(
				"com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.action.SAVE", null,
				this, Audio47347_PlaylistManager.class);
		serviceIntent.putExtra(
				"com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME",
				"Audio47347_playlist.json");

		Audio47347_PlaylistManager.setPlaylist(playlist);

		startService(serviceIntent);
	}

	/**
	 * Needs mounted external storage and a valid index. Live streams are refused for every type.
	 * The ringtone type is refused when hasPhoneService returns false. Each refusal ends in a
	 * long toast. A successful request only starts SetRingtoneService; its outcome comes back as a
	 * broadcast to SetRingtoneReceiver.
	 */
	private void setAsRingtone(int position, int type) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item = null;
				// getItem is reached only for a valid index; an invalid one leaves item null and
				// ends in the could-not-get-item toast.
				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}
				if (item != null) {
					if (item.getTrackType().isLiveStream()) {
						Toast.makeText(
								this,
								getString(
										R.string.unable_to_set_live_stream,
										getRingtoneTypeName(type)), Toast.LENGTH_LONG)
								.show();
					} else if (!hasPhoneService()
							&& type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this,
								R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					} else {
						// The service gets the item, the playlist's folder and the ringtone type,
						// and answers by broadcast.
						Intent serviceIntent = new Intent(this,
								SetRingtoneService.class);
						serviceIntent.putExtra(
								"com.mivorio.dev341420.app388441.SetRingtoneService.AUDIO_ITEM", item);
						serviceIntent
								.putExtra(
										"com.mivorio.dev341420.app388441.SetRingtoneService.AUDIO_FOLDER",
										playlist.getFolder());
						serviceIntent
								.putExtra(
										"com.mivorio.dev341420.app388441.SetRingtoneService.RINGTONE_TYPE",
										type);
						startService(serviceIntent);
					}
				} else {
					Toast.makeText(
							this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					this,
					getString(R.string.unable_to_set_no_external_storage,
							getRingtoneTypeName(type)), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Returns true when TelephonyManager is unavailable as well as for any phone type other than
	 * PHONE_TYPE_NONE, so only a device reporting no phone radio is treated as lacking phone
	 * service.
	 */
	private boolean hasPhoneService() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager == null
				|| telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Checked for null at each use in this class; onDestroy sets it back to null.
	 */
	AudioService audioService;
	/**
	 * Cleared in onStop right after the cache service is unbound.
	 */
	boolean cacheServiceConnected;
	/**
	 * When null, the cache, download and delete actions fall back to starting AudioCacheService
	 * with an intent.
	 */
	AudioCacheService audioCacheService;

	/**
	 * Builds "title (artist, album, year)" from whichever parts are non-empty, then appends the
	 * key for a remote track. For example title Song, no artist, album Live and year 1999 give
	 * "Song (Live, 1999)". An empty title uses the key alone, and a null item gives an empty
	 * string; the result always goes through the listening_to format.
	 */
	private String buildNowPlayingText(AudioItem item) {
		String trackTitle = "";
		if (item != null) {
			trackTitle = item.getTitle();
			if (trackTitle != null && trackTitle.length() > 0) {
				String artistName = item.getArtist();
				String albumName = item.getAlbum();
				String year = item.getYear();

				boolean hasArtist = artistName != null
						&& artistName.length() > 0;
				boolean hasAlbum = albumName != null && albumName.length() > 0;
				boolean hasYear = year != null && year.length() > 0;

				if (hasArtist || hasAlbum || hasYear) {
					trackTitle += " (";
					if (hasArtist) {
						trackTitle += artistName;
						if (hasAlbum) {
							trackTitle += ", " + albumName;
						}
						if (hasYear) {
							trackTitle += ", " + year;
						}
					} else if (hasAlbum) {
						trackTitle += albumName;
						if (hasYear) {
							trackTitle += ", " + year;
						}
					} else if (hasYear) {
						trackTitle += year;
					}
					trackTitle += ")";
				}
				// The key is appended only to a non-empty title; a track without a title already
				// shows its key above.
				if (item.isRemote()) {
					if (trackTitle.length() > 0) {
						trackTitle += " ";
					}
					trackTitle += item.getKey();
				}
			} else {
				String location = item.getKey();
				if (location != null && location.length() > 0) {
					trackTitle = item.getKey();
				} else {
					trackTitle = "";
				}
			}
		}
		return getString(R.string.listening_to, trackTitle);
	}

	/**
	 * True only when the service is bound and holds a playlist that matches this one by
	 * Playlist.matches, not by identity.
	 */
	final boolean isPlayingThisPlaylist() {
		return audioService != null && playlist != null
				&& playlist.matches(audioService.getPlaylist());
	}

	/**
	 * Last text given to setTrackTitle. It is saved as StatusText, and the receivers compare it
	 * with the no-track string before blanking the title.
	 */
	String statusText;
	TextView timeCurrentView;
	private TextView timeTotalView;
	/**
	 * Only the three RingtoneManager types used by the context menu are accepted; any other value
	 * throws IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int type) {
		String typeName = null;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			typeName = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeName = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return typeName;
	}

	/**
	 * Null or empty messages are ignored; the Toast is created once with empty text and then
	 * reused.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	private void updatePlayPauseButtons(boolean playing) {
		// The pause button shows only when playback is running and it is this playlist's; in every
		// other case the play button shows instead, so exactly one of the two is visible when both
		// exist.
		boolean playingThisPlaylist = playing && isPlayingThisPlaylist();
		
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playingThisPlaylist) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playingThisPlaylist) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	private void setCurrentTimeText(String text) {
		// Looked up on first use and cached; stopTimeBlink needs this cached view before it acts.
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(text);
		}
	}

	private void setTotalTimeText(String text) {
		if (timeTotalView == null) {
			timeTotalView = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotalView != null) {
			timeTotalView.setText(text);
		}
	}

	/**
	 * Positions the playlist first so the service receives it already pointing at the chosen
	 * track, then starts the service with TRACK_INDEX. Nothing is sent unless the adapter has an
	 * item at that index and the service is bound.
	 */
	private void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		AudioItem item = (AudioItem) getListAdapter().getItem(index);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.notifyPlaylistChanged();
			// Auto-resume is switched off before an explicit play request.
			audioService.setAutoResume(false);

			Intent startIntent = new Intent(audioService.getPlayAction(), null, this,
					audioService.getClass());
			startIntent
					.putExtra(
							"com.mivorio.dev341420.app388441.extra.TRACK_INDEX",
							index);

			startService(startIntent);

			// Clearing the cached title view makes the next refreshSeekBar set the title again
			// from the service.
			trackTitleView = null;

			// Binds only if not yet connected; otherwise the seek bar is refreshed right away.
			if (!audioServiceConnected) {
				bindRequested = true;
				bindService(startIntent, serviceConnection,
						Context.BIND_AUTO_CREATE);
			} else {
				refreshSeekBar();
			}
		}
	}

	/**
	 * maxAge is in milliseconds; onCreate passes one day (24 * 60 * 60 * 1000 = 86,400,000) or 0
	 * when track info is being shown. The reply comes back as PLAYLIST_LOADED or
	 * PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxAge) {
		Intent serviceIntent = new Intent(
				"com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.action.LOAD", null,
				this, Audio47347_PlaylistManager.class);
		serviceIntent.putExtra(
				"com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME",
				"Audio47347_playlist.json");
		serviceIntent
				.putExtra(
						"com.mivorio.dev341420.app388441.PlaylistManager.extra.MAX_AGE_MILLISECS",
						maxAge);
		startService(serviceIntent);
	}

	final void expandPlaylist() {
		// The application context is used for this intent so the request does not hold on to the
		// activity.
		Intent serviceIntent = new Intent(
				"com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.action.EXPAND",
				null, getApplicationContext(), Audio47347_PlaylistManager.class);
		// The builder sets path, order, modes and owner but no tracks; the track list comes from
		// the resource arrays sent to the manager.
		PlaylistBuilder expander = new PlaylistBuilder(this)
				.setPath("Audio47347/playlist_388441_341420_47347");
		Playlist newPlaylist = expander
				.setOrder(PlaylistOrder.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();

		if (newPlaylist != null) {
			// The template goes through the manager's static setter before the service is started.
			Audio47347_PlaylistManager.setPlaylist(newPlaylist);

			serviceIntent
					.putExtra(
							"com.mivorio.dev341420.app388441.PlaylistManager.extra.FILES_RES_ID",
							R.array.Audio47347_track_files);
			serviceIntent
					.putExtra(
							"com.mivorio.dev341420.app388441.PlaylistManager.extra.TITLES_RES_ID",
							R.array.Audio47347_track_titles);
			serviceIntent
					.putExtra(
							"com.mivorio.dev341420.app388441.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
							R.array.Audio47347_track_descriptions);
			serviceIntent
					.putExtra(
							"com.mivorio.dev341420.app388441.PlaylistManager.extra.TRACK_TYPES_RES_ID",
							R.array.Audio47347_track_types);
			serviceIntent
					.putExtra(
							"com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME",
							"Audio47347_playlist.json");
			serviceIntent
					.putExtra(
							"com.mivorio.dev341420.app388441.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
							true);
			startService(serviceIntent);

			// The spinner stays until PLAYLIST_EXPANDED or an ERROR_EXPANDING status arrives.
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			// On failure the list is rebound to the current playlist so the screen stays
			// consistent.
			updateListAdapter(getListView());
		}
	}

	final void setTrackTitle(String title) {
		// Recorded before the view lookup, so the text survives even when the view is absent.
		statusText  = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			// Any mode other than the three known ones shows the off icon.
			switch (mode) {
			case OFF:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
			}
		}
	}

	/**
	 * Applies the mode to the service, the local playlist and the indicator, then stores it under
	 * REPEAT_MODE. getRepeatMode reads it back from there, which makes preferences the source of
	 * truth for the mode.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMessage) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		SharedPreferences prefs = getSharedPreferences(
				"com.mivorio.dev341420.app388441.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				// commit writes synchronously, so a getRepeatMode call right after sees the new
				// value.
				editor.commit();
			}
		}

		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	private void updateShuffleIndicator(PlayOrder mode) {
		ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (mode) {
			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
			}
		}
	}

	/**
	 * Shuffling the local playlist happens first, so the service playlist can be compared with the
	 * new order.
	 */
	private void setPlaylistMode(PlayOrder mode, String toastMessage) {
		if (playlist != null) {
			playlist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist servicePlaylist = null;
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				// The service list is shuffled again only when it has no local playlist to compare
				// with or hasSameOrder reports a different order; an identically ordered list
				// keeps the order just made instead of getting a second one.
				if (playlist == null || !servicePlaylist.hasSameOrder(playlist)) {
					servicePlaylist.shuffle();
				}
			}
		}

		updateShuffleIndicator(mode);

		// Same preference file and commit as setRepeatMode, under PLAYLIST_MODE.
		SharedPreferences prefs = getSharedPreferences(
				"com.mivorio.dev341420.app388441.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}

		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * Creates the adapter on first use and afterwards only hands it the current playlist, so an
	 * existing adapter must be a PlaylistAdapter. The saved scroll position from savePreferences
	 * is then applied.
	 */
	private void updateListAdapter(ListView list) {
		if (list != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
						R.layout.audio_list_row_audio47347));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				// Defaults of 0 and 0 put a first run at the top of the list.
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}

			// Runs once per request: track 0 starts only when the service is stopped, or paused on
			// a different playlist, then the flag is cleared.
			if (needsPlaylistSync && playlist != null && audioService != null) {
				boolean playingThisPlaylist = playlist.matches(audioService
						.getPlaylist());
				if ((audioService.isStopped())
						|| (audioService.isPaused() && !playingThisPlaylist)) {
					playTrack(0);
				}
				needsPlaylistSync = false;
			}
		}
	}

	/**
	 * Defaulting to OFF means the stored value decides whenever preferences exist; valueOf throws
	 * if the stored name is not a RepeatMode. The playlist, the service and OFF are fallbacks only
	 * when getSharedPreferences returns null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		SharedPreferences prefs = getSharedPreferences(
				"com.mivorio.dev341420.app388441.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE",
					RepeatMode.OFF.name()));
		}

		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getRepeatMode();
			} else if (audioService != null) {
				mode = audioService.getRepeatMode();
			} else {
				mode = RepeatMode.OFF;
			}
		}
		return mode;
	}

	/**
	 * Same rules as getRepeatMode, with SEQUENTIAL as the default and a PlayOrder name expected in
	 * PLAYLIST_MODE.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder mode = null;
		SharedPreferences prefs = getSharedPreferences(
				"com.mivorio.dev341420.app388441.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			mode = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE",
					PlayOrder.SEQUENTIAL.name()));
		}

		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlayOrder();
			} else if (audioService != null) {
				mode = audioService.getPlayOrder();
			} else {
				mode = PlayOrder.SEQUENTIAL;
			}
		}
		return mode;
	}

	/**
	 * Stores the first visible row and its top offset in pixels, for example row 12 scrolled 30
	 * pixels up gives listIndex 12 and listTop -30, plus the playlist's player state and current
	 * index. getPreferences uses a file private to this activity, separate from the mode
	 * preferences.
	 */
	private void savePreferences() {
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * Looks the seek bar up again on every call because onStop clears it. The bar is enabled only
	 * while the service plays this playlist, and a new seek listener and button state are applied
	 * each time.
	 */
	final void refreshSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);		
		
		if (seekBar != null) {
			if (audioService != null && isPlayingThisPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService.getDuration());
					// Only a cleared title view triggers this, as after onStop or playTrack.
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}

					int progressTime = audioService.getCurrentPosition();
					// A position or duration of -1 shows 0:00 instead of a formatted time.
					if (progressTime != -1) {
						seekBar.setProgress(progressTime);
						setCurrentTimeText(TimeFormatter.formatTime(progressTime));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					int totalTime = audioService.getDuration();
					if (totalTime != -1) {
						setTotalTimeText(TimeFormatter.formatTime(totalTime));
					} else {
						setTotalTimeText("0:00");
					}
					// Progress keeps updating through updateProgressTask, first run one second
					// from now, only while playing.
					if (audioService.isPlaying()) {
						seekBar.postDelayed(updateProgressTask, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new LocalSeekListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * bindRequested stops onStart or playTrack from binding a second time before the connection
	 * callback arrives. onStop clears it together with audioServiceConnected after unbinding.
	 */
	private boolean bindRequested = false;
	/**
	 * Cleared in onStop after unbinding; onStart and playTrack bind only while it is false.
	 */
	boolean audioServiceConnected = false;
	boolean blinkVisible = false;

	/**
	 * Created with the activity on its main thread; onPrepareDialog posts fallback and error
	 * runnables through it.
	 */
	private final Handler uiHandler = new Handler();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The helper runs before the superclass finishes the activity.
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Play hands the playlist to the service and starts it at the playlist's current index, or 0
	 * without a playlist. Pause and stop only send intents. Play, pause and stop do nothing while
	 * the service is unbound.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.notifyPlaylistChanged();

					Intent startIntent = new Intent(audioService.getPlayAction(),
							null, Audio47347.this, audioService.getClass());
					startIntent
							.putExtra(
									"com.mivorio.dev341420.app388441.extra.TRACK_INDEX",
									playlist != null ? playlist.getCurrentIndex()
											: 0);
					startIntent
							.putExtra(
									"com.mivorio.dev341420.app388441.extra.PLAYER_TYPE",
									0);
					startService(startIntent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent startIntent = new Intent(audioService.getPauseAction(),
							null, Audio47347.this, audioService.getClass());
					startService(startIntent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent startIntent = new Intent(audioService.getStopAction(),
							null, Audio47347.this, audioService.getClass());
					startService(startIntent);
				}
			} else if (id == R.id.prev) {
				// When the service is not on this playlist, prev and next only move the local
				// selection and redraw the rows.
				if (!isPlayingThisPlaylist()) {
					if (playlist != null) {
						playlist.moveToPrevious();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this,
								R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				} else {
					// This branch means isPlayingThisPlaylist was true, so audioService is
					// non-null here.
					Intent startIntent = new Intent(
							audioService.getPreviousAction(), null,
							Audio47347.this, audioService.getClass());
					startService(startIntent);
				}
			} else if (id == R.id.next) {
				if (!isPlayingThisPlaylist()) {
					if (playlist != null) {
						playlist.moveToNext(PlaylistAdvance.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this,
								R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Intent startIntent = new Intent(
							audioService.getNextAction(), null,
							Audio47347.this, audioService.getClass());
					startService(startIntent);
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// The toggle reads the stored mode, so it flips between SEQUENTIAL and SHUFFLE
				// even while the playlist is null.
				PlayOrder mode = getPlaylistMode();
				if (mode == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE,
							"Shuffle is on.");
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL,
							"Shuffle is off.");
				}
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode mode = getRepeatMode();
				// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast naming
				// the new mode.
				switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_is_off));
					break;
				}
			}
		}
	}

	/**
	 * Group ids double as the action selector in handleTrackMenuItem and must stay distinct. Each menu
	 * item's id is the row position; listOffset is added back when the item is handled.
	 */
	private static final int MENU_GROUP_RINGTONE = 1;
	private static final int MENU_GROUP_NOTIFICATION = 2;
	private static final int MENU_GROUP_ALARM = 3;
	private static final int MENU_GROUP_SHARE = 4;
	private static final int MENU_GROUP_INFO = 6;
	private static final int MENU_GROUP_PLAY = 14;
	private static final int MENU_GROUP_PLAY_STREAMING = 15;
	private static final int MENU_GROUP_PAUSE_TRACK = 16;
	private static final int MENU_GROUP_STOP_TRACK = 17;
	private static final int MENU_GROUP_RESET_TRACK = 18;
	private static final int MENU_GROUP_CACHE = 11;
	private static final int MENU_GROUP_DOWNLOAD = 12;
	private static final int MENU_GROUP_CANCEL_DOWNLOAD = 13;
	private static final int MENU_GROUP_DELETE = 19;

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		return handleTrackMenuItem(item);
	}

	/**
	 * The item id is the row position and gets listOffset added back; for example, with offset 0 a
	 * tap on row 3 acts on index 3. Known groups return true even when their checks lead to no
	 * action, while an id of -1 or an unknown group goes to the superclass.
	 */
	private boolean handleTrackMenuItem(android.view.MenuItem item) {
		boolean result = false;
		int id = item.getItemId();
		if (id != -1) {
			int index = listOffset + id;
			switch (item.getGroupId()) {
			case MENU_GROUP_PLAY:
				playTrack(index);
				break;
			// Playing from the stream and from the cache use the same request; the service picks
			// the source.
			case MENU_GROUP_PLAY_STREAMING:
				playTrack(index);
				break;
			// Pause and stop act only when this exact track is the one the service is on, with
			// auto-resume turned off first in both cases.
			case MENU_GROUP_PAUSE_TRACK:
				if (audioService != null && playlist != null) {
					boolean playingThisTrack = playlist
							.matches(audioService.getPlaylist())
							&& playlist.isCurrentIndex(index);
					if (playingThisTrack) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoResume(false);
						Intent startIntent = new Intent(
								audioService.getPauseAction(), null,
								Audio47347.this,
								audioService.getClass());
						startService(startIntent);
					}
				}
				break;
			case MENU_GROUP_STOP_TRACK:
				if (audioService != null && playlist != null) {
					boolean playingThisTrack = playlist
							.matches(audioService.getPlaylist())
							&& playlist.isCurrentIndex(index);
					if (playingThisTrack) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoResume(false);
						Intent startIntent = new Intent(
								audioService.getStopAction(), null,
								Audio47347.this,
								audioService.getClass());
						startService(startIntent);
					}
				}
				break;
			// On the service's current track the position is sought to 0 and the cached progress
			// cleared; on any other track only the cached progress is cleared, which needs the
			// cache service. Rows are redrawn only when something changed.
			case MENU_GROUP_RESET_TRACK:
				if (audioService != null && playlist != null) {
					boolean playingThisTrack = playlist
							.matches(audioService.getPlaylist())
							&& playlist.isCurrentIndex(index);
					boolean updateListState = false;
					if (playingThisTrack) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoResume(false);
						audioService.seekTo(0);
						updateListState = true;
						if (audioCacheService != null) {
							audioCacheService
									.setProgress(playlist.getTrackKey(index), 0);

						}
					} else {
						if (audioCacheService != null) {
							audioCacheService.setProgress(
									playlist.getTrackKey(index), 0);
							updateListState = true;
						}
					}

					if (updateListState) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			// Each type is gated again by its flag, matching what onCreateContextMenu offered.
			case MENU_GROUP_RINGTONE:
				if (ringtoneAllowed) {
					setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case MENU_GROUP_NOTIFICATION:
				if (notificationAllowed) {
					setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case MENU_GROUP_ALARM:
				if (alarmAllowed) {
					setAsRingtone(index, RingtoneManager.TYPE_ALARM);
				}
				break;
			case MENU_GROUP_SHARE:
				if (shareAllowed) {
					Intent shareIntent = null;
					if (playlist != null) {
						AudioItem shareItem = playlist.getItem(index);
						if (shareItem != null) {
							String title = buildNowPlayingText(shareItem);
							// buildNowPlayingText passes its text through the listening_to format,
							// so the app-name fallback applies only if that format yields an empty
							// string.
							if (title.length() == 0) {
								title = getString(R.string.listening_to,
										ActionBarHelper.getAppName(this,
												actionBarStyle));
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, title);
						} else {
							Toast.makeText(
									this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			// PROGRESS_DIALOG's onPrepareDialog starts the lookup for pendingTrackItem.
			case MENU_GROUP_INFO:
				if (playlist != null) {
					AudioItem trackItem = playlist.getItem(index);
					if (trackItem != null) {
						pendingTrackItem = trackItem;
						showDialog(PROGRESS_DIALOG);
					}
				}
				break;
			// Cache and download run the same path, differing only in the last download argument,
			// or in the AUTOPLAY extra when the service is unbound; live streams are excluded.
			case MENU_GROUP_CACHE:
				if (playlist != null) {
					AudioItem trackItem = playlist.getItem(index);
					if (trackItem != null && trackItem.isDownloadable()) {
						if (!trackItem.getTrackType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService
										.download(
												trackItem
														.getKey(),
												false, true);
							} else {
								// Fallback while the cache service is unbound: the request goes
								// out as an intent carrying the track key.
								Intent serviceIntent = new Intent(
										"com.mivorio.dev341420.app388441.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(),
										AudioCacheService.class);
								serviceIntent
										.putExtra(
												"com.mivorio.dev341420.app388441.extra.FROM_URI",
												trackItem
														.getKey());
								serviceIntent
										.putExtra(
												"com.mivorio.dev341420.app388441.extra.AUTOPLAY",
												true);
								startService(serviceIntent);
							}
						}
					}
				}
				break;
			case MENU_GROUP_DOWNLOAD:
				if (playlist != null) {
					AudioItem trackItem = playlist.getItem(index);
					if (trackItem != null && trackItem.isDownloadable()) {
						if (!trackItem.getTrackType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService
										.download(
												trackItem
														.getKey(),
												false, false);
							} else {
								Intent serviceIntent = new Intent(
										"com.mivorio.dev341420.app388441.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(),
										AudioCacheService.class);
								serviceIntent
										.putExtra(
												"com.mivorio.dev341420.app388441.extra.FROM_URI",
												trackItem
														.getKey());
								serviceIntent
										.putExtra(
												"com.mivorio.dev341420.app388441.extra.AUTOPLAY",
												false);
								startService(serviceIntent);
							}
						}
					}
				}
				break;
			case MENU_GROUP_CANCEL_DOWNLOAD:
				// Cancelling needs the bound cache service; there is no intent fallback.
				if (playlist != null && audioCacheService != null) {
					AudioItem trackItem = playlist.getItem(index);
					if (trackItem != null) {
						audioCacheService.cancelDownload(trackItem.getKey());
					}
				}
				break;
			case MENU_GROUP_DELETE:
				if (playlist != null) {
					AudioItem trackItem = playlist.getItem(index);
					if (trackItem != null) {
						// Deleting works both ways: a direct call when bound, otherwise a DELETE
						// intent.
						if (audioCacheService != null) {
							audioCacheService
									.deleteCache(trackItem
											.getKey());
						} else {
							Intent serviceIntent = new Intent(
									"com.mivorio.dev341420.app388441.AudioCache.action.DELETE",
									null, getApplicationContext(),
									AudioCacheService.class);
							serviceIntent
									.putExtra(
											"com.mivorio.dev341420.app388441.extra.FROM_URI",
											trackItem
													.getKey());
							startService(serviceIntent);
						}
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			result = true;
		} else {
			return super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Connections for the audio service and the cache service; onStart binds them and onStop
	 * unbinds them.
	 */
	private ServiceConnection serviceConnection = new StreamCacheConnectionAlt(this);
	private ServiceConnection cacheServiceConnection = new LocalCacheConnection(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout and stub come first so every later findViewById can reach
		// the controls, and saved state is read before the playlist decision that depends on
		// showingTrackInfo.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		ViewStub musicControlsStub = (ViewStub) findViewById(R.id.music_controls);
		if (musicControlsStub != null) {
			musicControlsStub.setLayoutResource(R.layout.music_controls);
			// With View.NO_ID, the inflated controls keep the ids from their own layout, which
			// the findViewById calls below depend on.
			musicControlsStub.setInflatedId(View.NO_ID);
			View view = musicControlsStub.inflate();
			// A stub that inflates nothing is hidden.
			if (view == null) {
				musicControlsStub.setVisibility(View.GONE);
			} else {
				TextView textView = (TextView) view.findViewById(R.id.track_title);
				if (textView != null) {
					try {
						// A colour that fails to parse leaves the layout's own colour.
						textView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				}
			} 
		}

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		View shuffleView = findViewById(R.id.indicator_shuffle_box);
		if (shuffleView != null) {
			shuffleView.setOnClickListener(this);
		}
		View repeatView = findViewById(R.id.indicator_repeat_box);
		if (repeatView != null) {
			repeatView.setOnClickListener(this);
		}

		if (actionBarStyle == -1) {
			actionBarStyle = ActionBarHelper.getThemeId(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, themeHelper
					.shouldUseHomeAsUp(this, "button_grid"));
			ActionBarHelper.applyTheme(actionBar, actionBarStyle);
		}

		ListView list = getListView();
		// Long presses on rows open the track context menu built in onCreateContextMenu.
		registerForContextMenu(list);

		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) { 
			ImageLoader.setImage(backgroundImage, getResources(), R.drawable.audio47347_background_image);
		}
		View backgroundFrostingView = findViewById(R.id.background_frosting);
		if (backgroundFrostingView != null) {
			// ARGB colour with alpha 0x7F, so the frosting lets the background image show through
			// at about half opacity.
			backgroundFrostingView.setBackgroundColor(0x7F333333);
		}

		boolean showInfoNext = false;

		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState
					.getBoolean("ShowingTrackInfo");
			pendingTrackItem = (AudioItem) savedInstanceState
					.getParcelable("GettingTrackInfo");
			// The track info flow resumes if a lookup was under way or the dialog was showing.
			showInfoNext = pendingTrackItem != null || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState
					.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			progressPending = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState
					.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState
					.getBoolean("PlaylistIsExpandable");
		}

		// Reset so a restored activity never auto-starts track 0.
		needsPlaylistSync = false; 

		// When the manager is idle, an expandable playlist is loaded through it and shown when its
		// broadcast arrives, while a fixed one is built at once from the resource arrays and bound
		// to the list. When the manager is busy, the playlist stays unset until its broadcast
		// arrives.
		if (!Audio47347_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio47347_track_types,
					R.array.Audio47347_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// A day-old saved playlist is fine unless track info is being shown.
				loadPlaylist(!showingTrackInfo && !showInfoNext ? 24 * 60 * 60 * 1000L : 0L);
			} else {
				playlist = new PlaylistBuilder(this).setPath("Audio47347/playlist_388441_341420_47347").setTracks(
						this, R.array.Audio47347_track_files,
						R.array.Audio47347_track_titles,
						R.array.Audio47347_track_descriptions,
						R.array.Audio47347_track_types).setOrder(
						PlaylistOrder.AUTOMATIC).setPlayOrder(getPlaylistMode())
						.setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
				updateListAdapter(list);
			}
		} else {
			// Without saved state the expandable flag is worked out afresh; with saved state the
			// restored values stand.
			if (savedInstanceState == null) {
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio47347_track_types,
						R.array.Audio47347_track_files);
			}
			if (Audio47347_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Volume keys on this screen adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LifecycleHelper.onCreate(this);
		
		VolumeHelper.setUp(this);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null) {
			// The rotation at creation is stored in lastRotation.
			lastRotation = display.getRotation();
		}
	}

	/**
	 * Menu item ids are row positions, not playlist indexes; handleTrackMenuItem adds listOffset back.
	 * The ringtone entry is offered only when hasPhoneService returns true. Entries are added
	 * only for a valid index.
	 */
	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu,
			View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		String title = getString(R.string.audio_context_menu_title);
		// info.position is the row; adding listOffset gives the playlist index used for every
		// check below.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position + listOffset;
		if (playlist != null) {
			if (playlist.isValidIndex(index)) {
				AudioItem trackItem = playlist.getItem(index);
				if (trackItem != null) {
					title = trackItem.getTitle();
					menu.add(MENU_GROUP_INFO, info.position, 0,
							R.string.audio_context_menu_track_info);
				}
				// The header shows the track title, or the generic menu title when the item is
				// null.
				menu.setHeaderTitle(title);
				if (ringtoneAllowed && hasPhoneService()) {
					menu.add(MENU_GROUP_RINGTONE, info.position, 0,
							R.string.audio_context_menu_ringtone);
				}
				if (notificationAllowed) {
					menu.add(MENU_GROUP_NOTIFICATION, info.position, 0,
							R.string.audio_context_menu_notification_sound);
				}
				if (alarmAllowed) {
					menu.add(MENU_GROUP_ALARM, info.position, 0,
							R.string.audio_context_menu_alarm_sound);
				}
				if (shareAllowed) {
					menu.add(MENU_GROUP_SHARE, info.position, 0,
							R.string.audio_context_menu_share);
				}
				// Each entry below is offered only when its handler in handleTrackMenuItem would act on
				// this row. A remote track that would not play from the cache offers play streaming.
				if (trackItem != null) {
					String key = trackItem.getKey();
					boolean cached = isCached(this, key);
					if (audioService != null) {
						boolean streaming = trackItem.isRemote()
								&& !(cached && audioCacheService.getItem(key).isPlayable());
						menu.add(streaming ? MENU_GROUP_PLAY_STREAMING : MENU_GROUP_PLAY,
								info.position, 0, streaming ? R.string.audio_context_menu_play_streaming
										: R.string.audio_context_menu_play);
						// Pause, stop and reset appear only for the track the service is on in
						// this playlist.
						if (playlist.matches(audioService.getPlaylist())
								&& playlist.isCurrentIndex(index) && audioService.hasCurrentTrack()) {
							menu.add(MENU_GROUP_PAUSE_TRACK, info.position, 0,
									R.string.audio_context_menu_pause);
							menu.add(MENU_GROUP_STOP_TRACK, info.position, 0,
									R.string.audio_context_menu_stop);
							menu.add(MENU_GROUP_RESET_TRACK, info.position, 0,
									R.string.audio_context_menu_reset);
						}
					}
					if (trackItem.isDownloadable() && !trackItem.getTrackType().isLiveStream()) {
						menu.add(MENU_GROUP_CACHE, info.position, 0,
								R.string.audio_context_menu_cache);
						menu.add(MENU_GROUP_DOWNLOAD, info.position, 0,
								R.string.audio_context_menu_download);
					}
					if (audioCacheService != null
							&& audioCacheService.getStatus(key) == CacheState.DOWNLOADING) {
						menu.add(MENU_GROUP_CANCEL_DOWNLOAD, info.position, 0,
								R.string.audio_context_menu_cancel_download);
					}
					if (cached) {
						menu.add(MENU_GROUP_DELETE, info.position, 0,
								R.string.audio_context_menu_delete);
					}
				}
			}
		}
	}

	/**
	 * Dialog ids used with showDialog; onCreateDialog builds each one and onPrepareDialog fills it
	 * before every showing.
	 */
	private static final int ABOUT_DIALOG = 0;
	static final int TRACK_INFO_DIALOG = 2;
	static final int PROGRESS_DIALOG = 3;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {
		case TRACK_INFO_DIALOG:
			LayoutInflater factory = LayoutInflater.from(this);
			trackInfoView = factory.inflate(R.layout.audio_track_info, null);
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.track_info_dialog_title);
			builder.setView(trackInfoView);
			builder
					.setPositiveButton(android.R.string.ok,
							new LocalOkClickListener(this));
			builder.setOnCancelListener(new LocalDismissListener(this));
			dialog = builder.create();
			break;
		case PROGRESS_DIALOG:
			final ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new LocalCancelTaskListener(
					this));
			break;
		case ABOUT_DIALOG:
			dialog = AboutDialogFactory.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareActionEnabled) {
			MenuItem menuItem = menu.findItem(R.id.share);
			if (menuItem != null) {
				ShareActionProvider provider = (ShareActionProvider) menuItem
						.getActionProvider();
				provider.setShareHistoryFileName("share_history.xml");

				Intent shareIntent = buildShareIntent();
				provider.setShareIntent(shareIntent);
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		// The refresh item is kept only for expandable playlists, and a spinner requested earlier
		// is shown now that the item exists.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);

		super.onDestroy();

		if (currentTask != null) {
			currentTask.cancel(true);
			currentTask = null;
		}
		pendingTrackItem = null;

		audioService = null;
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The row position becomes a playlist index; an index below 0 is not played.
		int index = position + listOffset;
		if (index >= 0) {
			playTrack(index);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent startIntent = new Intent(audioService.getStopAction(),
						null, Audio47347.this, audioService.getClass());
				startService(startIntent);
			}
			result = true;
			break;
		case R.id.refresh:
			// The scroll position is saved before the playlist is rebuilt, so updateListAdapter
			// can restore it afterwards.
			savePreferences();
			expandPlaylist();
			result = true;
			break;
		case R.id.share:
			startActivity(buildShareIntent());
			result = true;
			break;
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				result = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				result = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				result = true;
			}
			break;
		case R.id.goto_current_track:
			if (playlist != null) {
				// The list is scrolled to the track the service is playing from this playlist.
				if (isPlayingThisPlaylist() && audioService.hasCurrentTrack()) {
					// The playlist index becomes a row by subtracting listOffset.
					getListView().setSelection(playlist.getCurrentIndex() - listOffset);
					result = true;
					break;
				}
			}
			// Reached when there is no playlist or the service has no current track from this one.
			Toast.makeText(this, R.string.no_current_track,
					Toast.LENGTH_LONG).show();
			result = true;
			break;
		}
		if (!result) {
			if (!ActionBarHelper.handleOptionsItem(this, item)) {
				result = super.onOptionsItemSelected(item);
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void onPause() {
		LifecycleHelper.pause();
		LifecycleHelper.onPause(this);
		super.onPause();

		savePreferences();
		
		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case TRACK_INFO_DIALOG:
			if (showingTrackInfo && trackInfoView != null) {
				TextView tv = (TextView) trackInfoView
						.findViewById(R.id.title_text);
				if (tv != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						tv.setText(trackInfoTitle);
					} else {
						tv.setText(getString(R.string.track_has_no_title));
					}
				}
				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View separator = trackInfoView
						.findViewById(R.id.artist_line);
				tv = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoArtist);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.album_heading);
				separator = trackInfoView.findViewById(R.id.album_line);
				tv = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoAlbum);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.year_heading);
				separator = trackInfoView.findViewById(R.id.year_line);
				tv = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoYear);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				separator = trackInfoView.findViewById(R.id.shoutcast_line);
				tv = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null
						&& trackInfoShoutcast.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoShoutcast);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.description_heading);
				separator = trackInfoView
						.findViewById(R.id.description_line);
				tv = (TextView) trackInfoView
						.findViewById(R.id.description_text);
				if (trackInfoDescription != null
						&& trackInfoDescription.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoDescription);
						tv.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted so the saved description scroll is applied after layout.
							scrollView.post(new LocalScrollRunnable(this, scrollView));
						}
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}
			}
			break;
		case PROGRESS_DIALOG:
			if (pendingTrackItem != null) {
				AudioItem item = pendingTrackItem;
				// Live streams go to InfoAsyncLoader with the stream key; assets are read through
				// MetadataTask; any other track goes to NetworkTrackInfoLoader.
				if (item.getTrackType().isLiveStream()) {
					pendingTrackItem = item;
					StreamMetadataListener listener = new StreamMetadataListener(
							this, item);
					InfoAsyncLoader infoAsyncLoader = new InfoAsyncLoader(listener);
					currentTask = infoAsyncLoader;
					infoAsyncLoader.execute(item.getKey());
				} else {
					pendingTrackItem = item;
					LocalMetadataListener listener = new LocalMetadataListener(
							this, item);
					if (item.isAsset()) {
						MetadataTask metadataTask = new MetadataTask(
								listener);
						currentTask = metadataTask;
						try {
							String fileName = item.getKey();
							String folderName = playlist != null ? playlist.getFolder() : null;
							// A non-empty playlist folder is prefixed to the asset name; for
							// example folder tracks and key a.mp3 open tracks/a.mp3.
							if (folderName != null && !"".equals(folderName)) {
								fileName = folderName + "/" + fileName;
							}
							metadataTask.execute(new AssetFileDescriptor[] { getAssets().openFd(fileName) });
						} catch (IOException e) {
							// If the asset cannot be opened, the task and pending item are cleared
							// and a fallback runnable is posted with the item.
							e.printStackTrace();
							currentTask = null;
							pendingTrackItem = null;
							if (uiHandler != null) {
								uiHandler.post(new LocalMetadataFallbackRunnable(this, item));
							}
						}
					}  else {
						NetworkTrackInfoLoader trackInfoTask = new NetworkTrackInfoLoader(
								listener);
						currentTask = trackInfoTask;
						trackInfoTask.execute(item.getKey());
					}
				}
			} else if (uiHandler != null) {
				// A progress dialog without a pending item posts the error runnable.
				uiHandler.post(new LocalTrackInfoErrorRunnable(this));
			}
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
		boolean result = true;
		if (menuItem != null) {
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null) {
				int id = -1;
				PlayOrder mode = getPlaylistMode();
				if (mode == PlayOrder.SEQUENTIAL) {
					id = R.id.shuffle_mode_off;
				} else {
					id = R.id.shuffle_mode_on;
				}
				if (id != -1) {
					menuItem = subMenu.findItem(id);
					if (menuItem != null) {
						menuItem.setChecked(true);
					}
				}
			}
		}

		menuItem = menu.findItem(R.id.repeat_mode);
		if (menuItem != null) {
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null) {
				int id = -1;
				RepeatMode mode = getRepeatMode();
				switch (mode) {
				case OFF:
					id = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					id = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					id = R.id.repeat_mode_all;
					break;
				default:
					id = R.id.repeat_mode_off;
				}
				if (id != -1) {
					menuItem = subMenu.findItem(id);
					if (menuItem != null) {
						menuItem.setChecked(true);
					}
				}
			}
		}

		result = super.onPrepareOptionsMenu(menu);

		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			LifecycleHelper.restart();
			PlaylistStatus status = Audio47347_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(24 * 60 * 60 * 1000);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
 		// Held until onResume, when the list exists and the state can be applied.
 		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
 		// Applied once and then dropped, so a later resume does not jump back.
 		if (listState != null) {
 			getListView().onRestoreInstanceState(listState);
 			listState = null;
 		}
 		LifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks that a configuration change is under way; onPause clears the mark.
		retainingConfig = true;
 		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
 		// The keys written here are the ones read back in onCreate and onRestoreInstanceState.
 		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (pendingTrackItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrackItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is refreshed only while the dialog is showing; otherwise the earlier
		// value is saved.
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				View view = trackInfoView.findViewById(R.id.scrollview);
				if (view != null) {
					trackInfoScrollY = view.getScrollY();
					outState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();

		LifecycleHelper.onStart(this);

		ActionBarHelper.refreshActionBar(getSupportActionBar(), actionBarStyle);

		playerType = PodcastPreferences.getPlaybackMode(this);

		if (!audioServiceConnected && !bindRequested) {
			bindRequested = true;
			Intent startIntent = new Intent(
					"com.mivorio.dev341420.app388441.audio.action.START", null, Audio47347.this,
					AudioService.class);
			startIntent
					.putExtra(
							"com.mivorio.dev341420.app388441.extra.PLAYER_TYPE",
							0);
			bindService(startIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
		// The cache service is bound on every start, by its explicit component, and unbound in
		// onStop.
		bindService(new Intent(this, AudioCacheService.class),
				cacheServiceConnection, Context.BIND_AUTO_CREATE);

		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.mivorio.dev341420.app388441.broadcast.STATE_CHANGED");
			intentFilter
					.addAction("com.mivorio.dev341420.app388441.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter
					.addAction("com.mivorio.dev341420.app388441.broadcast.POSITION_CHANGED");
			intentFilter
					.addAction("com.mivorio.dev341420.app388441.broadcast.TRACK_CHANGED");
			intentFilter
					.addAction("com.mivorio.dev341420.app388441.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio47347$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}
		if (ringtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.mivorio.dev341420.app388441.SetRingtoneService.RINGTONE_SET");
			intentFilter
					.addAction("com.mivorio.dev341420.app388441.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio47347$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, intentFilter);
			}
		}
		if (playlistReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter
					.addAction("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter
					.addAction("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter
					.addAction("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter
					.addAction("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio47347$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, intentFilter);
			}
		}
		refreshSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The time blinks only while the screen shows; a paused service restarts it on return.
		progressTicker.stopBlinking();

		if (playlistExpandable) {
			if (!Audio47347_PlaylistManager.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}
		if (cacheRefreshTask != null) {
			cacheRefreshTask.cancel(true);
			cacheRefreshTask = null;
		}
		if (audioServiceConnected) {
			unbindService(serviceConnection);
			audioServiceConnected = false;
			bindRequested = false;
		}
		unbindService(cacheServiceConnection);
		// Unbound without a check, matching the unconditional bind in onStart.
		cacheServiceConnected = false;
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		trackTitleView = null;
		seekBar = null;
		
		hideRefreshProgress();

		LifecycleHelper.stop();
	}

	/**
	 * Cleared in onStop and playTrack; refreshSeekBar sets the title from the service whenever
	 * this is null.
	 */
	private TextView trackTitleView;
	SeekBar seekBar;
	/**
	 * -1 until onCreate reads the display rotation.
	 */
	private int lastRotation = -1;
	/**
	 * Drives the blinking current time while playback is paused.
	 */
	ProgressTicker progressTicker = new ProgressTicker(new LocalBlinkRunnable(this));
	/**
	 * Posted by refreshSeekBar one second ahead while the service is playing.
	 */
	Runnable updateProgressTask = new LocalProgressUpdater(this);

	/**
	 * With a current service track the text is the listening_to form of the now-playing text,
	 * skipped when that is the no-track string, followed by the key for a remote item. Without one
	 * it uses the playlist's current item. An empty result falls back to listening_to with the app
	 * name.
	 */
	private Intent buildShareIntent() {
		String title = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String nowPlayingText = audioService.getNowPlayingText();
			if (nowPlayingText != null && nowPlayingText.length() > 0
					&& !nowPlayingText.equals(getString(R.string.no_track))) {
				title = getString(R.string.listening_to, nowPlayingText);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isRemote()) {
				if (title.length() > 0) {
					title += " ";
				}
				title += item.getKey();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			AudioItem shareItem = playlist.getCurrentItem();
			title = buildNowPlayingText(shareItem);
		}
		if (title.length() == 0) {
			title = getString(R.string.listening_to, ActionBarHelper
					.getAppName(this, actionBarStyle));
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, title);
		return shareIntent;
	}

	@Override
	protected void onUserLeaveHint() {
	}

	// Static helpers used by the receiver and listener classes.

	static String formatTime(int time) {
		return TimeFormatter.formatTime(time);
	}

	static void refreshListAdapter(Audio47347 activity, ListView list) {
		activity.updateListAdapter(list);
	}

	/**
	 * True only with the cache service bound, a non-empty location and a file present at the cache
	 * path for that location.
	 */
	static boolean isCached(Audio47347 activity, String location) {
		return activity.audioCacheService != null && location != null && location.length() > 0
				&& new File(activity.audioCacheService.getPath(location)).exists();
	}

	/**
	 * A service playlist that neither equals the activity's playlist nor matches the new one is
	 * left alone, and the method returns without touching the service. A matching one has its
	 * current track found in the new playlist, first by item and then by key; for example, a track
	 * with key b at index 2 of the old list and index 4 of the new one makes 4 current. The player
	 * state is copied, and the service then gets the new playlist.
	 */
	static void syncServicePlaylist(Audio47347 activity, Playlist newPlaylist) {
		if (activity.audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			if (servicePlaylist != null) {
				// Called from the playlist receiver after activity.playlist has been replaced, so
				// this compares the service list with the new playlist itself.
				if (!servicePlaylist.equals(activity.playlist)) {
					if (!servicePlaylist.matches(newPlaylist)) {
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					// The stored index is trusted only while it still points at the item the
					// service is playing.
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), activity.audioService.getCurrentItem())) {
						AudioItem currentItem = activity.audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOf(currentItem);
							if (index == -1) {
								index = newPlaylist.indexOf(currentItem.getKey());
							}
						} else {
							index = -1;
						}
					}
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				newPlaylist.setPlayerState(activity.audioService.getState());
			}
			activity.audioService.setPlaylist(newPlaylist);
			activity.audioService.notifyPlaylistChanged();
		}
	}

	static void setPlayPauseButtons(Audio47347 activity, boolean playing) {
		activity.updatePlayPauseButtons(playing);
	}

	static AudioItem clearPendingTrackItem(Audio47347 activity) {
		activity.pendingTrackItem = null;
		return null;
	}

	static boolean isAutoResumeEnabled() {
		return false;
	}

	static int resetTrackInfoScrollY(Audio47347 activity) {
		activity.trackInfoScrollY = 0;
		return 0;
	}

	static InfoAsyncTask clearCurrentTask(Audio47347 activity) {
		activity.currentTask = null;
		return null;
	}

	static void showCurrentTime(Audio47347 activity, String text) {
		activity.setCurrentTimeText(text);
	}

	/**
	 * Acts only once the time view has been looked up, and makes it visible again in case the
	 * blink left it hidden.
	 */
	static void stopTimeBlink(Audio47347 activity) {
		if (activity.progressTicker != null && activity.timeCurrentView != null) {
			activity.progressTicker.stopBlinking();
			activity.timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks the seek bar up if onStop cleared it, then zeroes the bar and the clock.
	 */
	static void resetSeekBar(Audio47347 activity) {
		if (activity.seekBar == null) {
			activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		}
		if (activity.seekBar != null) {
			activity.seekBar.setProgress(0);
		}
		activity.setCurrentTimeText("0:00");
	}

	static void startTimeBlink(Audio47347 activity) {
		if (activity.progressTicker != null) {
			activity.progressTicker.startBlinking();
		}
	}

	/**
	 * Both indicators follow the stored modes, not the playlist's own.
	 */
	static void updateIndicators(Audio47347 activity) {
		activity.updateShuffleIndicator(activity.getPlaylistMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	static void playFirstTrack(Audio47347 activity) {
		activity.playTrack(0);
	}

	static boolean clearPlaylistSync(Audio47347 activity) {
		activity.needsPlaylistSync = false;
		return false;
	}

	/**
	 * Brings the cache entries in line with the network and the player in the background, once the
	 * cache service is connected and after each playback state change; a run still going is
	 * cancelled first, and onStop cancels the last one.
	 */
	static void refreshCacheState(Audio47347 activity) {
		// A run still going is cancelled before its replacement is made.
		if (activity.cacheRefreshTask != null) {
			activity.cacheRefreshTask.cancel(true);
		}
		activity.cacheRefreshTask = new LocalRefreshTask();
		// The activity is attached before execute so the task can reach it once it runs.
		activity.cacheRefreshTask.activity = activity;
		activity.cacheRefreshTask.execute();
	}

	static CacheStore clearCacheStore(Audio47347 activity) {
		activity.cacheStore = null;
		return null;
	}
}

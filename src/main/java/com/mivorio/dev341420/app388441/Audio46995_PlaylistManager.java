package com.mivorio.dev341420.app388441;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An IntentService runs queued intents one at a time on a worker thread. LOAD, EXPAND and SAVE
 * report their results by broadcast, and the status is stored so other components can poll it
 * through readStatus.
 */
public class Audio46995_PlaylistManager extends IntentService {
	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
	 * writes these fields on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Static so it outlives this service instance. getCurrentPlaylist and setCurrentPlaylist share
	 * it with the rest of the app, and LOAD and EXPAND replace it.
	 */
	private static volatile Playlist currentPlaylist = null;
	private volatile PlaylistStore playlistCache;
	private volatile PlaylistExpander playlistExpander;
	/**
	 * Set only by a CANCEL intent and never cleared in this class, so later LOAD and EXPAND
	 * intents handled by the same instance also report cancellation.
	 */
	private volatile boolean cancelled;
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	public Audio46995_PlaylistManager() {
		super("Audio46995_PlaylistManager");
	}
	
	/**
	 * Loads a playlist from disk. Returns null if it is missing,
	 * stale or could not be loaded.
	 */
	private Playlist loadPlaylist(String filename, long playlistMaxAge) {
		if ((playlistCache = new PlaylistStore()) != null) {
			try {
				boolean freshPlaylist = false;
				// The time is taken before the load, so time spent reading the file does not count
				// toward the playlist's age.
				long timeNow = System.currentTimeMillis();
				playlistCache.load(this, filename);
				// A failed load sets ERROR_LOADING; a cancelled one falls through to null and the
				// caller reports it.
				if ((!playlistCache.isCancelled()) && (!playlistCache.isFailed())) {
					// Example: a timestamp 3600000 ms before timeNow gives an age of 3600000,
					// which is fresh under the default 86400000 ms limit.
					long age = timeNow - playlistCache.timestamp;
					// A max age of zero or less turns off the age check, so any loaded playlist
					// counts as fresh.
					if (playlistMaxAge > 0L) {
						// A negative age, from a timestamp later than timeNow, is also treated as
						// stale.
						if ((age >= 0) && (age <= playlistMaxAge)) {
							freshPlaylist = true;
						} else {
							setStatus(PlaylistStatus.STALE);
						}
					} else {
						freshPlaylist = true;
					}
					if (freshPlaylist) {
						Playlist playlist = playlistCache.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						return playlist;
					}
				} else if (playlistCache.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// NOT_FOUND and STALE stay in status so the PLAYLIST_NOT_LOADED broadcast can
				// carry them.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return null;
	}
	
	/**
	 * Returns the current load/expand/save status of the playlist manager
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences("com.mivorio.dev341420.app388441.Audio46995.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			// valueOf throws IllegalArgumentException if the stored name is not a PlaylistStatus
			// constant, so only names written by setStatus may be stored here.
			result = PlaylistStatus.valueOf(statusName);
		}
		return result;
	}
	
	/**
	 * Sets the current playlist
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Saves a playlist as a file on disk with the specified filename.
	 * Once saved, a broadcast is sent with <tt>action=PLAYLIST_SAVED</tt>.
	 * @param playlist		The playlist to save
	 * @param filename		The filename to save it as
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if ((playlist != null) && (filename != null) && (!"".equals(filename))) {
			setStatus(PlaylistStatus.SAVING);
			playlistCache = new PlaylistStore(playlist);
			if (playlistCache == null) {
				return;
			}
			try {
				playlistCache.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				Intent intent = new Intent();
				intent.setAction("com.mivorio.dev341420.app388441.Audio46995.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(intent);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * Sets the status of the playlist manager and stores it in the shared preferences
	 * @param newStatus		The new status
	 */
	private void setStatus(PlaylistStatus newStatus) {
		this.status = newStatus;
		// The preferences name and the STATUS key must match readStatus, or readers only ever see
		// UNKNOWN.
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev341420.app388441.Audio46995.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name());
				// commit writes synchronously, so a readStatus call made after this returns sees
				// the new status.
				editor.commit();
			}
		}
	}
	
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev341420.app388441.Audio46995.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Sends the current status field, so callers must call setStatus before calling this.
		intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(intent);
	}

	/**
	 * Returns true if the playlist manager is busy
	 * expanding tracks
	 * @return True if the status of the playlist manager
	 * is PlaylistStatus.EXPANDING, otherwise False.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Returns true if the playlist manager is busy
	 * loading or expanding a playlist
	 * @return True if the status of the playlist manager
	 * is PlaylistStatus.LOADING or PlaylistStatus.EXPANDING, otherwise False.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}
	
	/**
	 * Returns true if the playlist manager is busy
	 * saving or expanding a playlist
	 * @return True if the status of the playlist manager
	 * is PlaylistStatus.SAVING or PlaylistStatus.EXPANDING, otherwise False.
	 */
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		/**
		 * Cancel any loading or expanding operations
		 */
		
		if ((status != PlaylistStatus.SAVING)	// Do not cancel while saving
			&&(playlistCache != null)			// Check to see if the playlist store is null
			&&(playlistCache.isPending()||playlistCache.isRunning()) ) {	// Check to see if we are currently working
			playlistCache.state = TaskState.CANCELLED;								// If we are, cancel the processing
		}
		if ((playlistExpander != null)			// Check to see if the playlist expander is null
				&&(playlistExpander.isPending()||playlistExpander.isRunning()) ) { // Check to see if we are currently working
				playlistExpander.cancel(); // If we are, cancel the processing 
			}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev341420.app388441.Audio46995.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
				// Defaults to 86400000 ms, which is 24 hours, when the sender gives no max age.
				long playlistMaxAge = intent.getLongExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
				if ((filename != null) && (!"".equals(filename))) {
					Playlist playlist = loadPlaylist(filename, playlistMaxAge);
					// Checked after loading because a CANCEL can arrive on the main thread while
					// the load runs. Cancellation wins over any playlist that was loaded.
					if (cancelled || ((playlistCache != null) && playlistCache.isCancelled())
							     || ((playlistExpander != null) && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent playlistIntent = new Intent();
								playlistIntent.setAction("com.mivorio.dev341420.app388441.Audio46995.PlaylistManager.broadcast.PLAYLIST_LOADED");
								playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The static playlist is replaced before the broadcast, so
								// receivers that call getCurrentPlaylist see the new one.
								currentPlaylist = playlist;
								playlistIntent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(playlistIntent);
							}
						} else {
							Intent playlistIntent = new Intent();
							playlistIntent.setAction("com.mivorio.dev341420.app388441.Audio46995.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
							playlistIntent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.STATUS", status.name());
							playlistIntent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(playlistIntent);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.mivorio.dev341420.app388441.Audio46995.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = currentPlaylist;
				if (playlist != null) {
					Playlist expandedPlaylist = null;
					String playlistId = playlist.getId();
					// Each id defaults to 0, which names no resource. getStringArray then throws
					// Resources.NotFoundException, and the expansion ends as ERROR_EXPANDING.
					int filesResId = intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
					boolean saveAfterExpanding = false;
					// A null filename passes this test, and savePlaylist then reports
					// ERROR_SAVING.
					if (!"".equals(filename)) {
						saveAfterExpanding = intent.getBooleanExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					}
					// A CANCEL received before expansion starts skips the expansion entirely.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						expandedPlaylist = null;
					} else if (playlist != null) {
						Resources res = getResources();
						if (res != null) {
							playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
							if (playlistExpander != null) {
								try {
									String[] filenames = res.getStringArray(filesResId);
									String[] titles = res.getStringArray(titlesResId);
									String[] descriptions = res.getStringArray(descriptionsResId);
									String[] trackTypes = res.getStringArray(trackTypesResId);
									expandedPlaylist = playlistExpander
										.setTracks(playlist.getTracks())
										.setSettings(playlist.getSettings())
										.addTracks(filenames, titles, descriptions, trackTypes)
										.build();
								} catch (Resources.NotFoundException e) {
									// expandedPlaylist stays null, so this ends as ERROR_EXPANDING
								}
							}
						}
					}
					// An expansion cancelled midway by onStartCommand or onDestroy is reported as
					// cancelled, even if expand returned a playlist.
					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// A cancel seen before the expansion has been reported above
					} else if ((playlistExpander != null) && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else { 
						if (expandedPlaylist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							if (expandedPlaylist != null) {
								Intent playlistIntent = new Intent();
								playlistIntent.setAction("com.mivorio.dev341420.app388441.Audio46995.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
								playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
								currentPlaylist = expandedPlaylist;
								playlistIntent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
								sendBroadcast(playlistIntent);
							}
							// Saving happens after the EXPANDED broadcast, so the status moves
							// from EXPANDED to SAVING, then to SAVED or ERROR_SAVING.
							if (saveAfterExpanding) {
								savePlaylist(expandedPlaylist, filename);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.mivorio.dev341420.app388441.Audio46995.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				Playlist playlist = currentPlaylist;
				String filename = intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
				savePlaylist(playlist, filename);
			} else if ("com.mivorio.dev341420.app388441.Audio46995.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// CANCEL is acted on here, on the main thread, because onHandleIntent handles intents in
		// order and would see it only after the running work ends.
		if (intent != null && "com.mivorio.dev341420.app388441.Audio46995.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			cancelled = true;
			if (playlistCache != null) {
				playlistCache.state = TaskState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			stopSelf();
		}
		// The CANCEL intent is still passed on and queued, and onHandleIntent does nothing with
		// it.
		return super.onStartCommand(intent, flags, startId);
	}
}

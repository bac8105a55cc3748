/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome as a broadcast. onHandleIntent picks the work from the intent action. A
 * load goes through loadPlaylist and a PlaylistStore. An expand builds a new Playlist from the
 * static currentPlaylist plus four string-array resources with a PlaylistExpander, and may then
 * call savePlaylist. A save writes currentPlaylist out. setStatus records each step both in a
 * field and in private SharedPreferences, so the static readStatus helpers can check progress
 * without a service instance. A cancel arrives on the main thread in onStartCommand, which sets
 * flags that the worker checks after its long steps.
 */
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

public class Audio48542_PlaylistManager extends IntentService {
	/**
	 * Last status this instance set, starting as UNKNOWN. broadcastError and the not-loaded
	 * broadcast send its name, so setStatus has to run before them.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Written on the main thread in onStartCommand and read on the worker thread, hence volatile.
	 * Nothing here resets it to false, so after a cancel, later loads in the same instance end as
	 * CANCELLED_LOADING.
	 */
	private volatile boolean cancelled;
	/**
	 * Held in a field so that onStartCommand and onDestroy, on the main thread, can mark the
	 * running load or save CANCELLED. Each load and each save replaces it.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistExpander expander;
	/**
	 * Static, so it outlives each service instance. Only a successful load or expand, or
	 * setCurrentPlaylist, replaces it. Expand and save read it.
	 */
	static private volatile Playlist currentPlaylist;
	
	static Playlist getCurrentPlaylist() { return currentPlaylist; }
	static void setCurrentPlaylist(Playlist playlist) { currentPlaylist = playlist; }

	/**
	 * readStatus opens the same file name, which is how other components see the worker's
	 * progress.
	 */
	private static final String SHARED_PREFERENCES = 
            "com.mivorio.dev341420.app388441.Audio48542.PlaylistManager";
	private static final String STATUS = "STATUS";
	
	public static final String ACTION_LOAD = 
	   "com.mivorio.dev341420.app388441.Audio48542.PlaylistManager.action.LOAD";
	public static final String ACTION_SAVE = 
	   "com.mivorio.dev341420.app388441.Audio48542.PlaylistManager.action.SAVE";
	public static final String ACTION_EXPAND = 
	   "com.mivorio.dev341420.app388441.Audio48542.PlaylistManager.action.EXPAND";
	public static final String ACTION_CANCEL = 
		"com.mivorio.dev341420.app388441.Audio48542.PlaylistManager.action.CANCEL";
	
	public static final String EXTRA_FILENAME = "com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev341420.app388441.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev341420.app388441.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	/**
	 * Each result broadcast carries CATEGORY_DEFAULT. LOADED and SAVED add EXTRA_FILENAME,
	 * EXPANDED adds EXTRA_PLAYLIST_ID, and NOT_LOADED and ERROR add EXTRA_STATUS.
	 */
	public static final String ACTION_PLAYLIST_LOADED = 
			"com.mivorio.dev341420.app388441.Audio48542.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String ACTION_PLAYLIST_NOT_LOADED = 
			"com.mivorio.dev341420.app388441.Audio48542.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String ACTION_PLAYLIST_SAVED = 
			"com.mivorio.dev341420.app388441.Audio48542.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String ACTION_PLAYLIST_EXPANDED = 
			"com.mivorio.dev341420.app388441.Audio48542.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String ACTION_ERROR = 
			"com.mivorio.dev341420.app388441.Audio48542.PlaylistManager.broadcast.ERROR";
	
	public static final String EXTRA_STATUS = "com.mivorio.dev341420.app388441.PlaylistManager.extra.STATUS";
	public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.PLAYLIST_ID";
	
	
	public Audio48542_PlaylistManager() {
		super("Audio48542_PlaylistManager");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
	    // While the status is SAVING, the store is not marked cancelled, so a save still in
	    // progress at destruction keeps its state.
	    if (status != PlaylistStatus.SAVING)
		    if (playlistStore != null)
		        if (playlistStore.isRunning() || playlistStore.isPending())
			        playlistStore.state = TaskState.CANCELLED;
		
	    if (expander != null)
	    	if (expander.isRunning() || expander.isPending())
	        	expander.cancel();

	    super.onDestroy();
	}
	
	/**
	 * Runs on the main thread before the intent is queued, so a cancel reaches a load or expand
	 * that onHandleIntent is still working on. Every intent, the cancel included, is then passed
	 * on and queued.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
            	cancelled = true;
            	if (playlistStore != null)
                	playlistStore.state = TaskState.CANCELLED;
	    
            	if (expander != null)
                	expander.cancel();
	    
            	this.stopSelf();
            }
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
            	setStatus(PlaylistStatus.LOADING);
            	final String filename = intent.getStringExtra(EXTRA_FILENAME);
            	// Without the extra, the limit is one day, 86400000 ms. loadPlaylist treats zero
            	// or less as no limit.
            	final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
            	// A null or empty filename ends as ERROR_LOADING without creating a store.
            	if (filename != null && !"".equals(filename)) {
            		Playlist playlist = loadPlaylist(filename, maxAge);
            		// The cancel check comes first, so it wins over a loaded playlist. The
            		// expander test can also fire when an expand was cancelled earlier in this
            		// instance.
            		if (cancelled || (playlistStore != null && playlistStore.isCancelled()) 
            				|| (expander != null && expander.isCancelled())) {
            			setStatus(PlaylistStatus.CANCELLED_LOADING);
            			broadcastError(filename, null);
            		} else if (playlist != null) {
            			if (playlist != null) {
            				Intent broadcastIntent = new Intent();
    		            	broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
    		            	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    		            	// currentPlaylist is set before sending, so a receiver calling
    		            	// getCurrentPlaylist sees the new playlist. The broadcast itself holds
    		            	// only the filename.
    		            	currentPlaylist = playlist;
    		            	broadcastIntent.putExtra(EXTRA_FILENAME,filename);
    		            	sendBroadcast(broadcastIntent);
            			}
            		} else {
            			// Reached when loadPlaylist returns null with no cancel, for example with
            			// status STALE, NOT_FOUND or ERROR_LOADING.
            			Intent broadcastIntent = new Intent();
                    	broadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                    	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    	broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                    	broadcastIntent.putExtra(EXTRA_FILENAME,filename);
                    	sendBroadcast(broadcastIntent);
            		}
            	} else {
            		setStatus(PlaylistStatus.ERROR_LOADING);
            		broadcastError(filename, null);
            	}
            } else if (ACTION_EXPAND.equals(action)) {
            	setStatus(PlaylistStatus.EXPANDING);
            	Playlist playlist = null;
            	String playlistId = null;
            	Playlist oldPlaylist = currentPlaylist;
            	if (oldPlaylist != null) {
            		playlistId = oldPlaylist.getId();
            		// Each ID defaults to 0, which is not a valid resource. getStringArray throws
            		// Resources.NotFoundException for it, and the expansion ends as ERROR_EXPANDING.
            		final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            		final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            		final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            		final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            		final String filename = intent.getStringExtra(EXTRA_FILENAME);
            		// A null filename still yields true when the flag is set, because
            		// "".equals(null) is false. Example: no filename and flag true give EXPANDED,
            		// then ERROR_SAVING.
            		final boolean save = (!"".equals(filename)) && 
            		        intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
            		// Checked once, before any resource is read. The status test after the build
            		// then keeps this cancel from being reported twice.
            		if (cancelled) {
            			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                		broadcastError(null, oldPlaylist.getId()); 
            		} else 	if (oldPlaylist != null) {
            			Resources res = getResources();
            			if (res != null) {
            				// The expander is stored in the field before the arrays are read, so a
            				// cancel arriving during the build reaches it through onStartCommand.
            				expander = new PlaylistExpander(oldPlaylist.getId(), oldPlaylist.getTitle());
            				if (expander != null) {
            					try {
            						String[] files = res.getStringArray(filesResId);
            						String[] titles = res.getStringArray(titlesResId);
            						String[] descriptions = res.getStringArray(descriptionsResId);
            						String[] trackTypes = res.getStringArray(trackTypesResId);
            						// copy the old playlist's properties, then add the tracks from the resource arrays
            						playlist = expander
            							.setDescription(oldPlaylist.getDescription())
            							.setArtwork(oldPlaylist.getArtwork())
            							.setTracks(oldPlaylist.getTracks())
            							.addTracks(files, titles, descriptions, trackTypes)
            							.build();
            					} catch (Resources.NotFoundException e) {
            						// playlist stays null
            					}
            				}
            			}
            		}
            		// The outcomes are tried in this order: an early cancel, a cancelled expander,
            		// a built playlist, and otherwise ERROR_EXPANDING.
            		if (status == PlaylistStatus.CANCELLED_EXPANDING) {
            			// a cancel seen before the expansion has been reported above
            		} else if (expander != null && expander.isCancelled()) {
            			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                		broadcastError(null, playlistId);
            		} else if (playlist != null) {
            			setStatus(PlaylistStatus.EXPANDED);
            			if (playlist != null) {
            				Intent broadcastIntent = new Intent();
        		            broadcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
        		            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        		            currentPlaylist = playlist;
        		            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID,playlist.getId());
        		            sendBroadcast(broadcastIntent);
            			}
            			// The save runs after the EXPANDED broadcast. Receivers therefore get that
            			// broadcast first, then SAVED or ERROR, and the status moves to SAVING.
            			if (save)
            				savePlaylist(playlist, filename);
            		} else {
            			setStatus(PlaylistStatus.ERROR_EXPANDING);
                		broadcastError(null, playlistId);
            		}
            	} else {
            		setStatus(PlaylistStatus.ERROR_EXPANDING);
            		broadcastError(null, playlistId);
            	}
            } else if (ACTION_SAVE.equals(action)) {
                // With no current playlist, or a null or empty filename, savePlaylist broadcasts
                // ERROR_SAVING. SAVING also stops onDestroy from cancelling the store.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist,intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
            	// cancellation is handled in onStartCommand
            }
        }
	}
	
	/**
	 * Returns the playlist only when the load succeeded and the data is fresh, and null otherwise.
	 * When the store reports cancelled but not failed, status stays LOADING and the caller detects
	 * the cancel.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		playlistStore = new PlaylistStore();
		if (playlistStore != null)
			try {
				final long timeNow = System.currentTimeMillis();
			    playlistStore.load(this, filename);
			    if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {	    
			    	// timeNow is taken before load, so time spent reading the file does not add to the
			    	// age. With maxAge 86400000 and a stored timestamp 25 hours before timeNow, age is
			    	// 90000000, which exceeds maxAge and gives STALE.
			    	final long age = timeNow - playlistStore.timestamp;
			        // A negative age means the stored timestamp is later than timeNow, and it also
			        // counts as stale. A maxAge of zero or less turns the check off.
			        if (maxAge > 0 && (age < 0|| age > maxAge))
				        setStatus(PlaylistStatus.STALE);
			        else {
			    	    playlist = playlistStore.getPlaylist(this);
			    	    setStatus(PlaylistStatus.FRESH);
			        }
			    } else if (playlistStore.isFailed()) {
			        setStatus(PlaylistStatus.ERROR_LOADING);
			    }
			} catch (FileNotFoundException e) {
			    // FileNotFoundException is caught ahead of IOException because it is a subclass of
			    // it. That order is what lets a missing file report NOT_FOUND.
			    setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
			    setStatus(PlaylistStatus.ERROR_LOADING);
		    }
		return playlist;
	}
	
	/**
	 * Success sets SAVED, broadcasts and returns. A null playlist, a null or empty filename, or an
	 * IOException falls through to ERROR_SAVING.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistStore = new PlaylistStore(playlist);
			if (playlistStore != null)
				try {
				    playlistStore.save(this, filename);
				    setStatus(PlaylistStatus.SAVED);
				    Intent broadcastIntent = new Intent();
		            broadcastIntent.setAction(ACTION_PLAYLIST_SAVED);
		            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		            broadcastIntent.putExtra(EXTRA_FILENAME,filename);
			        sendBroadcast(broadcastIntent);
				    return;
			} catch (IOException e) {
				e.printStackTrace();
		    }
		}
		
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * The field is set first, so broadcasts sent right after carry the new value. commit writes
	 * synchronously, so readStatus elsewhere sees it once this returns.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
    	SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    	if (sharedPreferences != null) {
    		SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(STATUS, status.name());
                editor.commit();
            }
    	}
	}
	
	/**
	 * Every error carries EXTRA_STATUS. Load and save errors add the filename and expand errors
	 * add the playlist id, each only when not null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS,status.name());
        if (filename != null)
        	intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
        	intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(intent);
	}
	
	/**
	 * Gives UNKNOWN until a status has been stored. A stored string that is not a PlaylistStatus
	 * name makes valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sharedPreferences = contextWrapper
			.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		if (sharedPreferences != null)
		    if (sharedPreferences.contains(STATUS))
			    status = PlaylistStatus.valueOf(sharedPreferences.getString(STATUS,PlaylistStatus.UNKNOWN.name()));
		return status;
	}
	
	/**
	 * Reads the stored value. Example: an expand with save goes EXPANDING, EXPANDED, SAVING, so
	 * between the broadcast and the save this returns false.
	 */
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.EXPANDING);
	}
}

/*
 * Carries out playlist load, expand and save requests on the IntentService worker thread, in
 * arrival order, and announces every result with a broadcast. onHandleIntent branches on the
 * intent action. Loading uses loadPlaylist with a PlaylistStore. Expanding combines the static
 * currentPlaylist with four string-array resources through a PlaylistExpander, and can save the
 * result afterwards. Saving writes currentPlaylist to a file. setStatus stores every state change
 * in a field and in private SharedPreferences, which the static readStatus helpers read without a
 * running instance. Cancels are taken on the main thread in onStartCommand, where they set flags
 * the worker checks after its long steps.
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

public class Audio49252_PlaylistManager extends IntentService {
	/**
	 * Holds the last status set by this instance, UNKNOWN at first. The not-loaded and error
	 * broadcasts send its name, so the matching setStatus must come before them.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Volatile because onStartCommand writes it on the main thread while the worker reads it. It
	 * is never set back to false, so later loads in this instance report CANCELLED_LOADING.
	 */
	private volatile boolean cancelled;
	/**
	 * Kept as a field so onStartCommand and onDestroy can mark the current load or save CANCELLED
	 * from the main thread. A new store replaces it for every load and save.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistExpander expander;
	/**
	 * Being static, it survives service instances. It changes only on a successful load or expand,
	 * or through setCurrentPlaylist, and expand and save take their input from it.
	 */
	static private volatile Playlist currentPlaylist;
	
	static Playlist getCurrentPlaylist() { return currentPlaylist; }
	static void setCurrentPlaylist(Playlist playlist) { currentPlaylist = playlist; }

	/**
	 * readStatus uses this same name, which lets other components follow the worker's status.
	 */
	private static final String SHARED_PREFERENCES = 
            "com.mivorio.dev341420.app388441.Audio49252.PlaylistManager";
	private static final String STATUS = "STATUS";
	
	public static final String ACTION_LOAD = 
	   "com.mivorio.dev341420.app388441.Audio49252.PlaylistManager.action.LOAD";
	public static final String ACTION_SAVE = 
	   "com.mivorio.dev341420.app388441.Audio49252.PlaylistManager.action.SAVE";
	public static final String ACTION_EXPAND = 
	   "com.mivorio.dev341420.app388441.Audio49252.PlaylistManager.action.EXPAND";
	public static final String ACTION_CANCEL = 
		"com.mivorio.dev341420.app388441.Audio49252.PlaylistManager.action.CANCEL";
	
	public static final String EXTRA_FILENAME = "com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev341420.app388441.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev341420.app388441.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	/**
	 * All result broadcasts use CATEGORY_DEFAULT. LOADED and SAVED include EXTRA_FILENAME,
	 * EXPANDED includes EXTRA_PLAYLIST_ID, and NOT_LOADED and ERROR include EXTRA_STATUS.
	 */
	public static final String ACTION_PLAYLIST_LOADED = 
			"com.mivorio.dev341420.app388441.Audio49252.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String ACTION_PLAYLIST_NOT_LOADED = 
			"com.mivorio.dev341420.app388441.Audio49252.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String ACTION_PLAYLIST_SAVED = 
			"com.mivorio.dev341420.app388441.Audio49252.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String ACTION_PLAYLIST_EXPANDED = 
			"com.mivorio.dev341420.app388441.Audio49252.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String ACTION_ERROR = 
			"com.mivorio.dev341420.app388441.Audio49252.PlaylistManager.broadcast.ERROR";
	
	public static final String EXTRA_STATUS = "com.mivorio.dev341420.app388441.PlaylistManager.extra.STATUS";
	public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.PLAYLIST_ID";
	
	
	public Audio49252_PlaylistManager() {
		super("Audio49252_PlaylistManager");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
	    // The store is not marked cancelled while the status is SAVING, so a save running at
	    // destruction keeps its state.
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
	 * Called on the main thread before queuing, so a cancel can reach work that onHandleIntent is
	 * already doing. All intents, cancels too, are then passed to IntentService and queued.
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
            	// A missing extra means one day, 86400000 ms. A value of zero or less disables the
            	// age check in loadPlaylist.
            	final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
            	// A null or empty filename gives ERROR_LOADING, and no store is created.
            	if (filename != null && !"".equals(filename)) {
            		Playlist playlist = loadPlaylist(filename, maxAge);
            		// Because the cancel is checked first, it wins over a loaded playlist. A
            		// cancelled expander left from an earlier expand in this instance also counts
            		// here.
            		if (cancelled || (playlistStore != null && playlistStore.isCancelled()) 
            				|| (expander != null && expander.isCancelled())) {
            			setStatus(PlaylistStatus.CANCELLED_LOADING);
            			broadcastError(filename, null);
            		} else if (playlist != null) {
            			if (playlist != null) {
            				Intent broadcastIntent = new Intent();
    		            	broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
    		            	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    		            	// Setting currentPlaylist before the send lets receivers read the new
    		            	// playlist through getCurrentPlaylist. The intent itself carries only
    		            	// the filename.
    		            	currentPlaylist = playlist;
    		            	broadcastIntent.putExtra(EXTRA_FILENAME,filename);
    		            	sendBroadcast(broadcastIntent);
            			}
            		} else {
            			// Used when loadPlaylist returns null without a cancel, for instance with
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
            		// The default of 0 is not a valid resource ID. getStringArray throws
            		// Resources.NotFoundException for it, and the expansion ends as ERROR_EXPANDING.
            		final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            		final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            		final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            		final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            		final String filename = intent.getStringExtra(EXTRA_FILENAME);
            		// When the flag is set and the filename is null, this is still true, since
            		// "".equals(null) is false. The result is EXPANDED, then ERROR_SAVING.
            		final boolean save = (!"".equals(filename)) && 
            		        intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
            		// Tested once, before the resources are read. The status check after the build
            		// stops this cancel from being broadcast a second time.
            		if (cancelled) {
            			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                		broadcastError(null, oldPlaylist.getId()); 
            		} else 	if (oldPlaylist != null) {
            			Resources res = getResources();
            			if (res != null) {
            				// Assigning the field before reading the arrays lets a cancel arriving
            				// during the build reach this expander through onStartCommand.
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
            		// The checks run in this order: an early cancel, an expander cancel, a built
            		// playlist, and otherwise ERROR_EXPANDING.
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
            			// The save follows the EXPANDED broadcast, so receivers see that first and
            			// then SAVED or ERROR, and the status changes to SAVING.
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
                // If currentPlaylist is null, or the filename is null or empty, savePlaylist sends
                // ERROR_SAVING. The SAVING status also keeps onDestroy from cancelling the store.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist,intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
            	// cancellation is handled in onStartCommand
            }
        }
	}
	
	/**
	 * A playlist is returned only when the load worked and the data is fresh, and null otherwise.
	 * If the store is cancelled and not failed, status is left at LOADING and the caller detects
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
			    	// timeNow is read before load, so the load time is not counted as age. With maxAge
			    	// 86400000 and a stored timestamp 25 hours before timeNow, age is 90000000, which
			    	// is greater than maxAge, so the result is STALE.
			    	final long age = timeNow - playlistStore.timestamp;
			        // A negative age, meaning a stored timestamp later than timeNow, is also stale. A
			        // maxAge of zero or less accepts any age.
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
			    // FileNotFoundException is caught before IOException, which it extends. That order
			    // is why a missing file is reported as NOT_FOUND.
			    setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
			    setStatus(PlaylistStatus.ERROR_LOADING);
		    }
		return playlist;
	}
	
	/**
	 * On success it sets SAVED, broadcasts and returns. A null playlist, a null or empty filename,
	 * or an IOException all fall through to ERROR_SAVING.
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
	 * The field is updated first so the next broadcast carries the new status. commit is
	 * synchronous, so readStatus in other components sees the value after this returns.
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
	 * EXTRA_STATUS is always present. Load and save errors add the filename and expand errors add
	 * the playlist id, each only when not null.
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
	 * Returns UNKNOWN while nothing has been stored. If the stored text is not a PlaylistStatus
	 * name, valueOf throws IllegalArgumentException.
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
	 * Reads the stored value. Example: an expand with save passes through EXPANDING, EXPANDED and
	 * SAVING, so this returns false between the broadcast and the save.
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

/*
 * Takes playlist load, expand and save intents and handles them one after another on the
 * IntentService worker thread, announcing each result by broadcast. Every stage passes through
 * setStatus, which stores the PlaylistStatus both in a field and in shared preferences. Other
 * components read the stored copy through the static is...() helpers, and broadcastError reports
 * the field. Successful loads and expands overwrite the static currentPlaylist, and expand and
 * save both start from it, so it must be set by a load or setCurrentPlaylist beforehand.
 * onStartCommand intercepts cancel intents on arrival and marks the flag, store and expander that
 * the worker later inspects.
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

/**
 * IntentService that loads playlists from a file, expands them from resources, saves them,
 * and broadcasts the result of each operation.
 */
public class Audio47332_PlaylistManager extends IntentService {

    /*
    These actions are handled by PlaylistManager.
     */
    public static final String ACTION_LOAD = "com.mivorio.dev341420.app388441.Audio47332.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.mivorio.dev341420.app388441.Audio47332.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.mivorio.dev341420.app388441.Audio47332.PlaylistManager.action.SAVE";
    /**
     * Handled when the intent arrives, on the main thread, so it does not wait in the queue behind
     * the request it means to stop.
     */
    public static final String ACTION_CANCEL = "com.mivorio.dev341420.app388441.Audio47332.PlaylistManager.action.CANCEL";

    /*
    These are the intent extras used by PlaylistManager
     */
    public static final String EXTRA_FILENAME = "com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME";
    /**
     * Each *_RES_ID extra names a string-array resource. A missing extra yields 0, which no
     * resource uses, so getStringArray throws and the expand reports ERROR_EXPANDING.
     */
    public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Turned off by an empty EXTRA_FILENAME. With no filename at all it stays on, and the save
     * then fails with ERROR_SAVING.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev341420.app388441.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * A value of zero or below disables the staleness test, so any stored playlist is accepted as
     * FRESH.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev341420.app388441.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /*
     * These are the names of broadcast intent actions that PlaylistManager sends out to indicate whether various
     * operations have succeeded
     */
    public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev341420.app388441.Audio47332.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev341420.app388441.Audio47332.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev341420.app388441.Audio47332.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev341420.app388441.Audio47332.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_ERROR = "com.mivorio.dev341420.app388441.Audio47332.PlaylistManager.broadcast.ERROR";

    /*
    These are the names of the intent extra keys put into broadcasts from PlaylistManager
     */
    public static final String BROADCAST_EXTRA_STATUS = "com.mivorio.dev341420.app388441.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.PLAYLIST_ID";

    private static final String SHARED_PREFS_NAME = "com.mivorio.dev341420.app388441.Audio47332.PlaylistManager";
    private static final String SHARED_PREFS_STATUS = "STATUS";

    // one day
    private static final long DEFAULT_MAX_AGE_MILLISECS = DateUtils.DAY_IN_MILLIS;

    /**
     * Written by the worker thread and read by onStartCommand and onDestroy on the main thread,
     * hence volatile.
     */
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;
    /**
     * Raised by a cancel intent and not cleared in this class. Both load and expand consult it
     * before reporting success.
     */
    private volatile boolean cancelled;

    /**
     * Read by broadcastError and by the NOT_LOADED broadcast, so set it before sending either.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    private static volatile Playlist currentPlaylist;

    public Audio47332_PlaylistManager() {
        super("Audio47332_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns null unless the stored playlist loaded and is fresh. A failed store sets
     * ERROR_LOADING; a cancelled one leaves the status for the caller to resolve.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;
        // Each load installs a fresh store, so a cancel arriving now reaches this load and not a
        // finished one.
        store = new PlaylistStore();
        if(store != null) {
            try {
                // Read before loading, so age is measured from when the request began.
                long timeNow = System.currentTimeMillis();
                store.load(this, filename);
                if(!store.isCancelled() && !store.isFailed()) {
                    long age = timeNow - store.timestamp;
                    // Example: under the one-day default of 86,400,000 ms, a timestamp 90,000,000
                    // ms old gives STALE. A timestamp in the future makes the age negative and
                    // also gives STALE.
                    if(maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if(store.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Returns UNKNOWN when nothing was stored yet. valueOf throws for text that is not a
     * PlaylistStatus name, so renaming a constant affects statuses saved earlier.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        if(sharedPreferences != null && sharedPreferences.contains(SHARED_PREFS_STATUS)) {
            status = PlaylistStatus.valueOf(sharedPreferences.getString(SHARED_PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * This method saves a playlist
     * @param playlist The playlist to save
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // Missing input skips SAVING and drops to the ERROR_SAVING path at the end.
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            store = new PlaylistStore(playlist);
            if(store != null) {
                try {
                    store.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(broadcastIntent);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Setting the field first keeps broadcastError correct even when the preferences cannot be
     * opened.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        if(sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if(editor != null) {
                editor.putString(SHARED_PREFS_STATUS, newStatus.name());
                // commit is synchronous, so the stored status is current before the worker moves
                // on.
                editor.commit();
            }
        }
    }

    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(BROADCAST_EXTRA_STATUS, status.name());
        if(filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if(playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

    /**
     * Reads the persisted status, not the instance field, so callers need only a context, not the
     * service object.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStoredStatus(contextWrapper);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStoredStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStoredStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if(status != PlaylistStatus.SAVING) { //don't interrupt a save in progress
            if(store != null && (store.isPending() || store.isRunning())) {
                store.state = TaskState.CANCELLED;
            }
        }
        if(expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Recorded before the filename is checked, so a missing filename turns LOADING
                // into ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
                if(filename != null && !"".equals(filename)) {
                    Playlist newPlaylist = loadPlaylist(filename, maxAgeMillis);
                    // Any cancel signal discards the load, including a fully loaded FRESH playlist
                    // or an expander left cancelled by an earlier expand.
                    if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (newPlaylist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Only this path updates currentPlaylist, so failed or cancelled loads
                            // leave the old one in place.
                            currentPlaylist = newPlaylist;
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcastIntent);
                        } else {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Tells receivers why nothing loaded: STALE, NOT_FOUND or ERROR_LOADING.
                            broadcastIntent.putExtra(BROADCAST_EXTRA_STATUS, status.name());
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }

            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Captured once, so the whole request works on the same playlist even if
                // currentPlaylist is reassigned meanwhile.
                final Playlist playlistToExpand = currentPlaylist;
                if(playlistToExpand == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                String playlistId = playlistToExpand.getId();
                final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                boolean saveAfterExpanding = false;
                // Because "".equals(null) is false, only an empty filename blocks the save. A null
                // one still enables it.
                if(!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) {
                    saveAfterExpanding = true;
                }
                Playlist expandedPlaylist = null;
                // A cancel caught here skips the build. The status test below therefore runs
                // before the expander test.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistToExpand.getId());
                } else {
                    if(playlistToExpand != null) {
                        Resources resources = getResources();
                        if(resources != null) {
                            expander = new PlaylistExpander(playlistToExpand.getId(), playlistToExpand.getTitle());
                            if (expander != null) {
                                try {
                                    // Any one of these lookups can throw, which abandons the build
                                    // for all four.
                                    String[] files = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions = resources.getStringArray(descriptionsResId);
                                    String[] trackTypes = resources.getStringArray(trackTypesResId);
                                    // Carries over description, artist and artwork from the
                                    // current playlist and adds a track list built from the four
                                    // arrays.
                                    expandedPlaylist = expander.setDescription(playlistToExpand.getDescription())
                                            .setArtist(playlistToExpand.getArtist())
                                            .setArtwork(playlistToExpand.getArtwork())
                                            .addTracks(files, titles, descriptions, trackTypes)
                                            .build();
                                } catch (Resources.NotFoundException e) {
                                    // A missing array id leaves expandedPlaylist null: ERROR_EXPANDING
                                }
                            }
                        }
                    }
                }
                if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                    // A cancel seen before the build has been reported above
                } else if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else if(expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    if (expandedPlaylist != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Updated before broadcasting, so receivers calling getCurrentPlaylist see
                        // the expanded version.
                        currentPlaylist = expandedPlaylist;
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                        sendBroadcast(broadcastIntent);
                    }
                    if(saveAfterExpanding) {
                        // The save follows the EXPANDED broadcast, so one request can yield
                        // EXPANDED and then SAVED or an error.
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null,playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Set before savePlaylist validates its input. A missing playlist or filename then
                // changes it to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) { // cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called for every incoming intent before queuing, which is what lets a cancel reach the
        // request in progress.
        if(intent != null) {
            final String action = intent.getAction();
            if(ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if(store != null) {
                    store.state = TaskState.CANCELLED;
                }
                if(expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        // The cancel intent is still queued afterwards, and its onHandleIntent branch takes no
        // action.
        return super.onStartCommand(intent, flags, startId);
    }
}

package com.mivorio.dev341420.app388441;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link android.app.IntentService} that loads, expands and saves the playlist
 * on a separate handler thread and reports the results through broadcasts.
 */
public class Audio47377_PlaylistManager extends IntentService {
    /**
     * Action and broadcast names carry this service's own prefix, so its intents and broadcasts
     * never mix with those of the other playlist manager; the extra keys are shared.
     */
    public static final String ACTION_LOAD = "com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL = "com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.action.CANCEL";
    public static final String SHARED_PREFS_NAME = "com.mivorio.dev341420.app388441.Audio47377.PlaylistManager";
    public static final String SHARED_PREFS_STATUS_KEY = "STATUS";
    public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_ERROR = "com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.ERROR";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev341420.app388441.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILENAME = "com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev341420.app388441.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev341420.app388441.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = "com.mivorio.dev341420.app388441.PlaylistManager.extra.STATUS";
    /**
     * Static so the playlist outlives this service instance, which the system destroys once its
     * queue is empty; readers get it through getPlaylist().
     */
    private static volatile Playlist playlist; // Current playlist, shared through the static accessors

    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * runs on the worker thread, and both sides read these fields.
     */
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;

    /**
     * Mirrors the value last persisted by setStatus; broadcastError and the NOT_LOADED broadcast
     * copy it, so setStatus must come before them.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a CANCEL intent and never reset, so every LOAD or EXPAND this instance handles
     * afterwards ends as cancelled.
     */
    private volatile boolean cancelled;

    /**
     * Default constructor.
     */
    public Audio47377_PlaylistManager() {
        super("Audio47377_PlaylistManager");
    }

    /**
     * @return a reference to the playlist object.
     */
    static Playlist getPlaylist() {
        return playlist;
    }

    /**
     * Load the playlist from a file.
     *
     * @param filename name of the file from which the playlist is to be loaded.
     * @param maxAge the maximum tolerated lifetime of the playlist in milliseconds.
     * @return a reference to the playlist that has been loaded, or null.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist p = null;
        long timeNow = 0;
        store = new PlaylistStore();
        if (store != null) {
            try {
                // The clock is read before loading, so time spent reading the file does not count
                // toward the age.
                timeNow = System.currentTimeMillis();
                // When the store reports failed without throwing, the status is ERROR_LOADING; a
                // cancelled store is reported by the caller. Both return null.
                store.load(this, filename);
                // Only proceed if loading was neither cancelled nor failed
                if(!(store.isCancelled() || store.isFailed())) {
                    // A zero or negative maxAge turns off the age check; a negative age, with the
                    // stored timestamp ahead of the clock, counts as stale. With maxAge 86400000
                    // and a file saved 90000000 ms ago, the status is STALE and null is returned.
                    long age = timeNow - store.timestamp;
                    // The result depends on the age of the playlist
                    if (maxAge <= 0L || (age <= maxAge && age >= 0L)) {
                        // We haven't reached the age limit 
                        // decode the playlist
                        p = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else {
                        // Age limit has been exceeded,
                        // the playlist is out of date
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (store.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // This catch must stay ahead of the IOException one, since FileNotFoundException
                // is a subclass and would otherwise never be reached.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return p;
    }

    /**
     * @param cw the context 
     * @return the status of the playlist
     */
    static PlaylistStatus readStatus(ContextWrapper cw) {
        PlaylistStatus s = PlaylistStatus.UNKNOWN;
        SharedPreferences sp = cw.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if(null != sp) {
            if(sp.contains(SHARED_PREFS_STATUS_KEY)) {
                // valueOf throws IllegalArgumentException for a stored name that matches no
                // PlaylistStatus constant, so renaming a constant affects statuses already on disk.
                s = PlaylistStatus.valueOf(sp.getString(SHARED_PREFS_STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return s;
    }

    /**
     * Set the playlist object.
     * 
     * @param pl the playlist
     */
    static void setPlaylist(Playlist pl) {
        playlist = pl;
    }

    /**
     * Save a playlist to a file.
     * See the {@code save(Context, String)} method in the {@code PlaylistStore} class for more details.
     *  
     * @param pl the playlist to be stored 
     * @param filename name of the file to which the playlist should be saved
     * 
     */
    private void savePlaylist(Playlist pl, String filename) {
        // A null playlist, a null filename or an empty filename skips the save and ends as
        // ERROR_SAVING with an error broadcast.
        if(null != pl && null != filename && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            
            store = new PlaylistStore(pl);
            if (store == null) {
                return;
            }
            try {
                store.save(this, filename);
                // SAVED is persisted before the broadcast, so a receiver that calls readStatus
                // already sees it.
                setStatus(PlaylistStatus.SAVED);
                
                // Send a broadcast to indicate the playlist was successfully saved.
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
        // Reached on invalid input and after an IOException; the status is set first because
        // broadcastError copies it into EXTRA_STATUS.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Register the status of the playlist.
     * 
     * @param newStatus the status
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus; // persist each status
        SharedPreferences sp = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (null != sp) {
            SharedPreferences.Editor ed = sp.edit();
            if (null != ed) {
                ed.putString(SHARED_PREFS_STATUS_KEY, newStatus.name());
                // commit() writes synchronously, so the status is stored before any broadcast that
                // follows it.
                ed.commit();
            }
        }
    }

    /**
     * Post an error broadcast message
     * @param filename name of file being processed
     * @param playlistId unique id of the playlist
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if(null != filename) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if(null != playlistId) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

    /**
     * Checks if the playlist is currently being expanded
     * 
     * @param cw  a ContextWrapper
     */
    static boolean isExpanding(ContextWrapper cw) {
        // These checks read the persisted status, not the field, so they work from any component
        // and still report the last value after the service has stopped.
        return (readStatus(cw) == PlaylistStatus.EXPANDING);
    }

    /**
     * Checks if a playlist is currently being loaded or expanded
     * @param cw a ContextWrapper
     */
    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        PlaylistStatus s = readStatus(cw);
        return (s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING);
    }

    /**
     * Checks if a playlist is being saved or expanded
     * @param cw a ContextWrapper
     */
    static boolean isSavingOrExpanding(ContextWrapper cw) {
        PlaylistStatus s = readStatus(cw);
        return (s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Stop pending or running work if the service is destroyed
        if(status != PlaylistStatus.SAVING) {
            // While the status is SAVING the store is left alone so a save in progress can finish;
            // the expander is cancelled in every case.
            if(null != store) {
                // A store that is saving is left to finish
                if(store.isPending() || store.isRunning()) {
                    store.state = TaskState.CANCELLED;
                }
            }
        }
        if(null != expander) {
            if(expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // defaults to one day
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                // A null and an empty filename both end as
                // ERROR_LOADING.
                if(null != filename) {
                    // After loading, any of three sources counts as cancellation: a CANCEL intent,
                    // a cancelled store, or a cancelled expander left from an earlier EXPAND.
                    if(!"".equals(filename)) {                        
                        // Get the playlist
                        Playlist pl = loadPlaylist(filename, maxAge);
                        // Report the result unless the work was cancelled
                        if(!cancelled && !(null != store && store.isCancelled()) && !(null != expander && expander.isCancelled())) { 
                            // Check if the playlist was loaded
                            if (null != pl) {
                                if(null != pl) {
                                    Intent broadcastIntent = new Intent();
                                    // Publish the loaded playlist and announce it
                                    broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // The playlist is published before the broadcast, so receivers
                                    // calling getPlaylist() get the new one.
                                    Audio47377_PlaylistManager.setPlaylist(pl);
                                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                                    sendBroadcast(broadcastIntent);
                                }
                            } else {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Carries the status left by loadPlaylist: STALE, NOT_FOUND or
                                // ERROR_LOADING.
                                broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                                broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                                sendBroadcast(broadcastIntent);
                            }
                        } else {
                            setStatus(PlaylistStatus.CANCELLED_LOADING);
                            broadcastError(filename, null);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist pl = getPlaylist();
                if(null != pl) {
                    String playlistId = pl.getId();
                    // A missing resource id extra defaults to 0, which getStringArray rejects with
                    // Resources.NotFoundException; the expansion then ends as ERROR_EXPANDING.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean saveAfterExpanding = false;
                    // A null filename passes this check; savePlaylist then rejects it and reports
                    // ERROR_SAVING.
                    if(!"".equals(filename)) {
                        saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }

                    // Expand the playlist if it has already been successfully loaded
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, pl.getId());
                        pl = null;
                    } else if (null != pl) {
                        Resources r = getResources();
                        if(null != r) {
                            // Kept in a field so onStartCommand and onDestroy can cancel the build
                            // from the main thread.
                            expander = new PlaylistExpander(pl.getId(), pl.getTitle());
                            if(null != expander) {
                                try {
                                    String[] files = r.getStringArray(filesResId);
                                    String[] titles = r.getStringArray(titlesResId);
                                    String[] descriptions = r.getStringArray(descriptionsResId);
                                    String[] trackTypes = r.getStringArray(trackTypesResId);
                                    // The new playlist starts from the current tracks and metadata,
                                    // then the resource arrays are appended.
                                    pl = expander.setTracks(pl.getTracks()).setDescription(pl.getDescription()).setArtist(pl.getArtist()).setArtwork(pl.getArtwork()).addTracks(files,
                                            titles, descriptions, trackTypes).build();
                                } catch (Resources.NotFoundException e) {
                                    pl = null;
                                }
                            } else {
                                pl = null;
                            }
                        } else {
                            pl = null;
                        }
                    } else {
                        pl = null;
                    }
                    // Cancellation is checked before the result, so a cancel during the build
                    // discards a finished playlist instead of publishing it.
                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // A cancel seen before the build has been reported above
                    } else if(null != expander && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        // Report the cancellation
                        broadcastError(null, playlistId);
                    } else if(null != pl) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if(null != pl) {
                            Intent broadcastIntent = new Intent();
                            // Publish the expanded playlist and announce it
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Published before the broadcast so receivers read the expanded
                            // playlist.
                            Audio47377_PlaylistManager.setPlaylist(pl);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, pl.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        // The save runs after the EXPANDED broadcast, so the persisted status
                        // moves on to SAVED or ERROR_SAVING.
                        if(saveAfterExpanding) {
                            savePlaylist(pl, filename);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // If no playlist has been loaded or expanded yet, savePlaylist turns this into
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                Playlist pl = getPlaylist();
                // Save the current playlist
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(pl, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(null != intent && ACTION_CANCEL.equals(intent.getAction())) {
            // This runs on the main thread before the intent is queued, so cancellation reaches
            // the current work at once instead of waiting behind it.
            cancelled = true;
            if(null != store) store.state = TaskState.CANCELLED;
            if(null != expander) expander.cancel();
            stopSelf();
        } 
        // The CANCEL intent is still queued here; its branch in onHandleIntent does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}

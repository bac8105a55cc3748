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
 * Service to create and manage playlists.
 */
public class Audio47040_PlaylistManager extends IntentService {

    /** the current playlist */
    private static volatile Playlist currentPlaylist;

    /** status (volatile ensures freshness when read by main thread) */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /** a flag to indicate cancelled operation */
    private volatile boolean cancelled;

    /** store (volatile ensures freshness when read by main thread) */
    private volatile PlaylistStore store;

    /** builder (volatile ensures freshness when read by main thread) */
    private volatile PlaylistExpander builder;

    /** Creates an IntentService */
    public Audio47040_PlaylistManager() {
        super("Audio47040_PlaylistManager");
    }

    /** Retrieves the data for the current playlist. */
    static Playlist getCurrentPlaylist() {
        // The playlist is static, so every instance shares it, and it outlives the service for as
        // long as the process lives.
        return Audio47040_PlaylistManager.currentPlaylist;
    }

    /** Loads the playlist and ensures it is fresh.
     * @param filename the name of the file containing the playlist
     * @param maxAgeMillisecs the maximum allowed age in milliseconds
     * @return the playlist or null if it could not be loaded or was stale.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        store = new PlaylistStore();
        if (store != null) {
            try {
                // Taking the time before the load means time spent reading the file does not count
                // toward the playlist's age.
                long timeNow = System.currentTimeMillis();
                store.load(this, filename);
                // A failed store sets ERROR_LOADING; a cancelled one returns null without a status,
                // and the caller reports it.
                if (!(store.isCancelled() || store.isFailed())) {
                    long playlistAge = timeNow - store.timestamp;
                    // The age check applies only when maxAgeMillisecs is positive, and a negative
                    // age (timestamp later than now) also counts as stale. For example, a
                    // timestamp of 1,000 and a current time of 86,402,000 give an age of
                    // 86,401,000. That exceeds the 86,400,000 default, so the result is STALE and
                    // null.
                    if (maxAgeMillisecs > 0L
                            && (playlistAge < 0L
                                || playlistAge > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        playlist = store.getPlaylist(this);
                           setStatus(
                               PlaylistStatus.FRESH);
                    }
                }
                else if (store.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException fnEx) {
                // The FileNotFoundException handler must stay ahead of the IOException one because
                // it is a subclass. A missing file therefore reports NOT_FOUND rather than
                // ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioEx) {
                ioEx.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /** Reads the status of the manager from its SharedPreferences.
     * @param context the context of the user's activity.
     * @return the current status of the manager or {@link
     * PlaylistStatus#UNKNOWN} if that cannot be ascertained.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status =  PlaylistStatus.UNKNOWN;
        // The preference file name and the STATUS key must match the ones in setStatus, or every
        // reader gets UNKNOWN.
        SharedPreferences prefs = context.getSharedPreferences(
            "com.mivorio.dev341420.app388441.Audio47040.PlaylistManager",
            MODE_PRIVATE);
        // UNKNOWN comes back only when the key is absent. A stored value must be the exact name of
        // a PlaylistStatus constant for valueOf.
        if (prefs != null && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(
                prefs.getString("STATUS",
                    PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Provides the current playlist to the manager.
     * @param playlist the playlist to set.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        Audio47040_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * Saves the given playlist to a file.
     * @param playlist the playlist to be saved.
     * @param filename the name to be given to the file.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // Without a playlist or a non-empty filename no write is tried, and the method ends in
        // ERROR_SAVING.
        if (playlist != null && filename != null && !"".equals(filename)) {
            // SAVING is set before the store is created, because onDestroy spares the store only
            // while the status is SAVING.
            setStatus(PlaylistStatus.SAVING);
            store = new PlaylistStore(playlist);
            if (store == null) {
                return;
            }
            try {
                store.save(this, filename);
                // SAVED is committed before the broadcast, so a receiver calling readStatus
                // already sees it.
                setStatus(PlaylistStatus.SAVED);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(
                    "com.mivorio.dev341420.app388441.Audio47040"
                    + ".PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcastIntent.addCategory(
                    Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra(
                    "com.mivorio.dev341420.app388441"
                    + ".PlaylistManager.extra.FILENAME",
                    filename);
                sendBroadcast(broadcastIntent);
                return;
            }
            catch (IOException ioEx) {
                // An I/O failure falls through to the shared ERROR_SAVING path below.
                ioEx.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Saves the current status to the Shared Preferences.
     * @param status the status to save to Shared Preferences.
     */
    private void setStatus(PlaylistStatus status) {
        // The field feeds this instance's broadcast extras, and the preference feeds the static
        // readers used from other components.
        this.status = status;
        SharedPreferences prefs = getSharedPreferences(
            "com.mivorio.dev341420.app388441.Audio47040.PlaylistManager",
            MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                // commit() writes synchronously, so the status is stored before any broadcast that
                // follows it and receivers calling readStatus see the new value.
                editor.commit();
            }
        }
    }

    /** Broadcasts a message to be sent to any interested clients
     * telling them that an error has occurred.
     * @param playlistFilename the name of the file containing the
     * playlist involved in the error, which may be null.
     * @param playlistId the playlist ID of the playlist involved in
     * the error which may be null.
     */
    private void broadcastError(String playlistFilename,
                                String playlistId) {
        // The STATUS extra is taken from the status field, so callers must set the status before
        // calling this.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(
            "com.mivorio.dev341420.app388441.Audio47040"
            + ".PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(
            "com.mivorio.dev341420.app388441"
            + ".PlaylistManager.extra.STATUS", status.name());
        if (playlistFilename != null) {
            broadcastIntent.putExtra(
                "com.mivorio.dev341420.app388441"
                + ".PlaylistManager.extra.FILENAME",
                playlistFilename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(
                "com.mivorio.dev341420.app388441"
                + ".PlaylistManager.extra.PLAYLIST_ID",
                playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

    /**
     * Determines whether the playlist manager is currently EXPANDING.
     * @param context the activity context.
     * @return true if it currently has status,
     * {@link PlaylistStatus#EXPANDING}, otherwise false.
     */
    static boolean isExpanding(ContextWrapper context) {
        // This reads the persisted status, which keeps its last committed value after the service
        // stops.
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Determines whether the playlist manager is currently LOADING or
     * EXPANDING.
     * @param context the activity context.
     * @return true if it has status, {@link PlaylistStatus#LOADING}
     * or {@link PlaylistStatus#EXPANDING}, otherwise false.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING
            || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Determines whether the playlist manager is currently SAVING or
     * EXPANDING.
     * @param context the activity context.
     * @return true if it has status, {@link PlaylistStatus#SAVING} or
     * {@link PlaylistStatus#EXPANDING}, otherwise false.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING
            || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store busy saving is left alone so the write can finish. A store still loading is
        // marked cancelled.
        if (status != PlaylistStatus.SAVING
          && store != null && (store.isPending() || store.isRunning())) {
            store.state = TaskState.CANCELLED;
        }
        if (builder != null && (builder.isPending() || builder.isRunning())) {
            builder.cancel();
        }
        super.onDestroy();
    }

    /**
     * IntentService runs one queued intent at a time on its worker thread. A long load or expand
     * therefore blocks any later intent, which is why CANCEL is handled in onStartCommand on the
     * main thread instead of here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if ("com.mivorio.dev341420.app388441.Audio47040.PlaylistManager.action.LOAD"
                    .equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(
                    "com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
                // Without the extra the limit is 86400000 ms, which is 24 h. A value of 0 or below
                // turns the age check off.
                long maxAgeMillisecs =
                    intent.getLongExtra(
                        "com.mivorio.dev341420.app388441.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        DateUtils.DAY_IN_MILLIS);
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename,
                        maxAgeMillisecs);
                    // A CANCEL can arrive from the main thread while the load runs, so all three
                    // cancellation signals are checked before anything is published.
                    if (!cancelled
                            && (store == null || !store.isCancelled())
                            && (builder == null || !builder.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(
                                    "com.mivorio.dev341420.app388441.Audio47040"
                                    + ".PlaylistManager.broadcast."
                                    + "PLAYLIST_LOADED");
                                broadcastIntent.addCategory(Intent
                                    .CATEGORY_DEFAULT);
                                // The static playlist is replaced before the broadcast, so
                                // receivers calling getCurrentPlaylist get the new one.
                                this.currentPlaylist = playlist;
                                broadcastIntent.putExtra(
                                    "com.mivorio.dev341420.app388441"
                                    + ".PlaylistManager.extra"
                                    +".FILENAME", filename);
                                sendBroadcast(broadcastIntent);
                            }
                        }
                        else {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(
                                "com.mivorio.dev341420.app388441.Audio47040"
                                + ".PlaylistManager.broadcast."
                                + "PLAYLIST_NOT_LOADED");
                            broadcastIntent.addCategory(Intent
                                .CATEGORY_DEFAULT);
                            // STATUS carries what loadPlaylist left behind: STALE, NOT_FOUND,
                            // or ERROR_LOADING.
                            broadcastIntent.putExtra(
                                "com.mivorio.dev341420.app388441"
                                + ".PlaylistManager.extra"
                                    + ".STATUS", status.name());
                            broadcastIntent.putExtra(
                                "com.mivorio.dev341420.app388441"
                                + ".PlaylistManager.extra"
                                + ".FILENAME", filename);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                    else {
                        setStatus(
                            PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
                else {
                    // With a missing or empty filename, no load is attempted.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if (
                "com.mivorio.dev341420.app388441.Audio47040.PlaylistManager.action.EXPAND"
                    .equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist thisPlaylist =
                    Audio47040_PlaylistManager.currentPlaylist;
                Playlist newPlaylist = null;
                String playlistId = null;
                // EXPAND works on the playlist already in memory, from an earlier LOAD or
                // setCurrentPlaylist. Without one it ends in ERROR_EXPANDING with no ID.
                if (thisPlaylist != null) {
                    playlistId = thisPlaylist.getId();
                    // Each resource ID defaults to 0 and must name a string array, because
                    // getStringArray is called on all four; else this ends in ERROR_EXPANDING.
                    int filesResourceId = intent.getIntExtra(
                        "com.mivorio.dev341420.app388441.PlaylistManager.extra.FILES_RES_ID",
                        0);
                    int titlesResourceId = intent.getIntExtra(
                        "com.mivorio.dev341420.app388441.PlaylistManager.extra.TITLES_RES_ID",
                        0);
                    int descriptionsResourceId = intent.getIntExtra(
                        "com.mivorio.dev341420.app388441.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                        0);
                    int trackTypesResourceId = intent.getIntExtra(
                        "com.mivorio.dev341420.app388441.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                        0);
                    String filename = intent.getStringExtra(
                        "com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
                    // An empty filename disables saving. A null filename passes this test, and
                    // savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding =
                        !("".equals(filename)) &&
                        intent.getBooleanExtra(
                            "com.mivorio.dev341420.app388441.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                            false);
                    if (cancelled) {
                        setStatus(
                            PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null,
                            thisPlaylist.getId());
                    }
                    else if (thisPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The builder is kept in a field before building so onStartCommand and
                            // onDestroy can cancel it from the main thread.
                            builder = new PlaylistExpander(
                                thisPlaylist.getId(),
                                thisPlaylist.getTitle());
                            if (builder != null) {
                                try {
                                    String[] files =
                                        resources.getStringArray(filesResourceId);
                                    String[] titles =
                                        resources.getStringArray(titlesResourceId);
                                    String[] descriptions =
                                        resources.getStringArray(
                                            descriptionsResourceId);
                                    String[] trackTypes =
                                        resources.getStringArray(
                                            trackTypesResourceId);
                                    // The new playlist copies the ID, title, description, settings,
                                    // options and attributes of the current one. Only its tracks come
                                    // from the four arrays.
                                    newPlaylist = builder
                                        .setDescription(thisPlaylist.getDescription())
                                        .setSettings(thisPlaylist.getSettings())
                                        .addTracks(files, titles,
                                            descriptions, trackTypes)
                                        .build();
                                }
                                catch (Resources.NotFoundException e) {
                                    // newPlaylist stays null
                                }
                            }
                        }
                    }
                    // Cancellation seen by the builder takes precedence over any playlist it
                    // returned.
                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // A cancel seen before the build has been reported above
                    }
                    else if (builder != null && builder.isCancelled()) {
                        setStatus(
                            PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (newPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (newPlaylist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(
                                "com.mivorio.dev341420.app388441.Audio47040"
                                + ".PlaylistManager.broadcast."
                                + "PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent
                                .CATEGORY_DEFAULT);
                            // The expanded playlist becomes current before the broadcast, so
                            // receivers read the new one.
                            this.currentPlaylist = newPlaylist;
                            broadcastIntent.putExtra(
                                "com.mivorio.dev341420.app388441"
                                + ".PlaylistManager.extra"
                                    + ".PLAYLIST_ID",
                                newPlaylist.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        // Saving happens after EXPANDED is broadcast and reports SAVED or
                        // ERROR_SAVING on its own.
                        if (saveAfterExpanding) {
                            savePlaylist(newPlaylist, filename);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ("com.mivorio.dev341420.app388441.Audio47040.PlaylistManager.action.SAVE"
                    .equals(action)) {
                // SAVE always writes the static current playlist. If none is set, savePlaylist
                // reports ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist =
                    Audio47040_PlaylistManager.currentPlaylist;
                String filename = intent.getStringExtra(
                    "com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
                savePlaylist(playlist, filename);
            }
            else if ("com.mivorio.dev341420.app388441.Audio47040.PlaylistManager.action.CANCEL"
                    .equals(action)) {
                // Do nothing. Cancellation is handled in
                // onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent,
                              int flags, int startID) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.mivorio.dev341420.app388441.Audio47040.PlaylistManager.action.CANCEL"
                    .equals(action)) {
                // This runs on the main thread as soon as the intent arrives, so it can stop work
                // in progress. The flag is never cleared, so it holds for the rest of this
                // instance.
                cancelled = true;
                if (store != null) {
                    store.state = TaskState.CANCELLED;
                }
                if (builder != null) {
                    builder.cancel();
                }
                stopSelf();
            }
        }
        // The CANCEL intent is still queued by the superclass and later reaches onHandleIntent,
        // where it does nothing.
        return super.onStartCommand(intent, flags, startID);
    }
}

/*
 * Handles playlist requests one at a time on the IntentService worker thread, picking the work
 * from the intent action and announcing every result with a broadcast. LOAD reads a PlaylistStore
 * from a file and, when it is not too old, makes its playlist the static current playlist. EXPAND
 * builds a new current playlist from the existing one plus four string-array resources, optionally
 * saving it afterwards, and SAVE writes the current playlist to a file. Status is kept in a field
 * and mirrored to private SharedPreferences, where the static helpers read it. CANCEL is handled
 * on the main thread in onStartCommand by flagging whatever store or expander is running.
 */
package com.mivorio.dev341420.app388441;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link android.app.IntentService} subclass for managing audio playlists.
 */
public class Audio48540_PlaylistManager extends IntentService {
    /**
     * Holds the store of the latest load or save; loadPlaylist and savePlaylist each put a new one
     * here. It is volatile because the main thread, in onStartCommand and onDestroy, marks it
     * cancelled while the worker thread is using it.
     */
    private volatile PlaylistStore playlistFile;
    /**
     * Assigned only during EXPAND and not cleared afterwards, so once cancelled it also makes a
     * later LOAD in this instance end as CANCELLED_LOADING.
     */
    private volatile PlaylistExpander playlistExpander;
    /**
     * Raised by a CANCEL intent and never lowered in this instance: each later LOAD with a
     * filename ends as CANCELLED_LOADING and each later EXPAND with a current playlist ends as
     * CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;

    /**
     * Being static, the playlist set by one instance is still returned by getCurrentPlaylist and
     * used by later instances in the same process.
     */
    private static volatile Playlist currentPlaylist;

    /**
     * Last status given to setStatus, as seen by this instance. Its name goes into ERROR and
     * PLAYLIST_NOT_LOADED broadcasts, and onDestroy checks it so as not to cancel a save.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio48540_PlaylistManager() {
        // The given name is used by IntentService for its worker thread.
        super("Audio48540_PlaylistManager");
    }

    /**
     * Returns the current playlist, which may be null.
     *
     * @return the current playlist
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Loads inFile into a new PlaylistStore and returns its playlist, or null if the file is
     * absent, unreadable, cancelled or more than maxLoadAge milliseconds old, with the matching
     * status stored. Passing zero or less for maxLoadAge disables the age test.
     */
    private Playlist loadPlaylist(String inFile, long maxLoadAge) {
        Playlist result;
        playlistFile = new PlaylistStore();
        if (playlistFile != null) {
            try {
                // load playlist off main thread
                final long currentMillis = System.currentTimeMillis();
                // The time is taken before loading, so a slow read does not make the file look
                // older.
                playlistFile.load(this, inFile);
                // On a failed read the status is ERROR_LOADING; on a cancelled one no status is
                // set, and the caller reports it.
                if ((!playlistFile.isCancelled() && !playlistFile.isFailed())) {
                    // playlist file read successfully
                    final long loadAge = currentMillis - playlistFile.timestamp;
                    // Using the default maxLoadAge of 86,400,000, a timestamp 30 hours before
                    // currentMillis gives loadAge 108,000,000 and is STALE, while one 1 hour
                    // before gives 3,600,000 and passes. A timestamp after currentMillis gives a
                    // negative age and is treated as STALE too.
                    if ((maxLoadAge > 0) && ((loadAge < 0) || (loadAge > maxLoadAge))) {
                        // playlist file too old
                        result = null;
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // extract Playlist from PlaylistStore object
                        result = playlistFile.getPlaylist(this);
                        // No later status is stored on success, so after PLAYLIST_LOADED getStatus
                        // still reports FRESH.
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else {
                    result = null;
                    if (playlistFile.isFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                }
            } catch (FileNotFoundException e) {
                // playlist file not found
                result = null;
                // As a subclass of IOException, FileNotFoundException has to be caught first;
                // otherwise a missing file would become ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
		        // cannot load playlist
                e.printStackTrace();
                result = null;
                // Every other IOException from the try block lands here, with its stack trace
                // printed to standard error.
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Returns the current PlaylistManager activity status.
     *
     * @return the current PlaylistManager activity status
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        // The key and file match what setStatus writes, so this returns the last status stored by
        // any instance of this service, surviving process restarts; UNKNOWN is returned when
        // nothing has been stored.
        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        // Must use the same file name as setStatus; a mismatch would make every query come back
        // UNKNOWN.
        final SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(
            "com.mivorio.dev341420.app388441.Audio48540.PlaylistManager",
            Context.MODE_PRIVATE
        );
        if ((sharedPreferences != null) && (sharedPreferences.contains("STATUS"))) {
            // Enum.valueOf throws for a name that no longer matches a PlaylistStatus constant, so
            // renaming a constant breaks statuses already stored.
            result = PlaylistStatus.valueOf(
                sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name())
            );
        }

        return result;
    }


    /**
     * EXPAND reads the field only once at its start, so a new value applies from the next EXPAND
     * or SAVE that is handled.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Saves playlist to outFilename via a new PlaylistStore and broadcasts PLAYLIST_SAVED, or else
     * stores ERROR_SAVING and broadcasts ERROR. A null playlist, or a filename that is null or
     * empty, is rejected without attempting the write.
     */
    private void savePlaylist(Playlist playlist, String outFilename) {
        // True at the start so that rejected input drops into the error block at the end with no
        // further work.
        boolean saveError = true;
        PlaylistStatus errorStatus = PlaylistStatus.ERROR_SAVING;

        if ((playlist != null) && (outFilename != null) && (!"".equals(outFilename))) {
            setStatus(PlaylistStatus.SAVING);

            // This store replaces any earlier load's, and onDestroy does not cancel it while the
            // status is SAVING.
            playlistFile = new PlaylistStore(playlist);
            if (playlistFile == null) {
                saveError = false;
            } else {
                try {
                    playlistFile.save(this, outFilename);
                    saveError = false;
                    // Because SAVED is committed before the broadcast, a receiver calling
                    // getStatus reads SAVED.
                    setStatus(PlaylistStatus.SAVED);

                    // broadcast PLAYLIST_SAVED event

                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.mivorio.dev341420.app388441.Audio48540.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME", outFilename);
                    sendBroadcast(broadcastIntent);
                } catch (IOException e) {
                    saveError = true;
                    errorStatus = PlaylistStatus.ERROR_SAVING;
                    e.printStackTrace();
                }
            }
        }

        if (saveError) {
            // playlist save error

            setStatus(errorStatus);
            // With a null filename no filename extra is added, so the ERROR carries only the
            // status.
            broadcastError(outFilename, null);
        }
    }

    /**
     * Sets the field and then stores the constant's name with commit, a synchronous write, so the
     * new status is stored before any broadcast sent after it; getStatus maps the name back to the
     * enum.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;

        // record status in shared preferences
        final SharedPreferences sharedPreferences = getSharedPreferences(
                "com.mivorio.dev341420.app388441.Audio48540.PlaylistManager",
                Context.MODE_PRIVATE
        );
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("STATUS", newStatus.name());
                edit.commit();
            }
        }
    }

    /**
     * Takes the status from the field, so setStatus has to come first. Filename and playlist ID
     * extras are attached only when they are not null.
     */
    private void broadcastError(final String filename, final String playlistID) {
        // broadcast ERROR event

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev341420.app388441.Audio48540.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            broadcastIntent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistID != null) {
            broadcastIntent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.PLAYLIST_ID", playlistID);
        }
        sendBroadcast(broadcastIntent);
    }

    /**
     * Checks if PlaylistManager is expanding a playlist.
     *
     * @param context the {@link Context} of the caller
     * @return true if PlaylistManager is expanding a playlist.
     */
    static boolean isExpanding(ContextWrapper context) {
        // Because the status comes from preferences, this reports the last stored status rather
        // than whether work is running at this moment.
        return (getStatus(context) == PlaylistStatus.EXPANDING);
    }

    /**
     * Checks if PlaylistManager is busy loading or expanding a playlist.
     *
     * @param context the {@link Context} of the caller
     * @return true if PlaylistManager is busy loading or expanding a playlist.
     */
    static boolean isLoading(ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        // EXPANDING is counted both here and in isSaving, so both return true during an expansion.
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }

    /**
     * Checks if PlaylistManager is busy saving or expanding a playlist.
     *
     * @param context the {@link Context} of the caller
     * @return true if PlaylistManager is busy saving or expanding a playlist.
     */
    static boolean isSaving(ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        // Any other status, such as SAVED, EXPANDED or an error, returns false.
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // While the status is SAVING the store is skipped so a write in progress is not
        // interrupted; a pending or running load has its state field set to CANCELLED.
        if ((status != PlaylistStatus.SAVING) && (playlistFile != null) &&
            (playlistFile.isPending() || playlistFile.isRunning())) {

            // request cancellation of playlist loading

            playlistFile.state = TaskState.CANCELLED;
        }
        // Only an expander still pending or running is cancelled; one that has finished is left as
        // it is.
        if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning())) {

            // request cancellation of a playlist expansion

            playlistExpander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Used by both the EXPAND and SAVE branches; being final, each is assigned at most once on
        // any path.
        final String outFilename;
        final boolean saveAfterExpanding;

        if (intent != null) {
            final String action = intent.getAction();

            if ("com.mivorio.dev341420.app388441.Audio48540.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is stored before the filename check, so a rejected request goes from
                // LOADING to ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                final String filename =
                        intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
                // The default is 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; passing 0 or less
                // accepts a file of any age.
                final long maxAgeMillis =
                        intent.getLongExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.MAX_AGE_MILLISECS", (24 /*hours*/ * 60 /*minutes*/ * 60 /*seconds*/ * 1000 /*millisecs*/));
                if ((filename == null) || ("".equals(filename))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    // If filename is null the ERROR broadcast has no filename extra; an empty
                    // filename is sent as an empty string.
                    broadcastError(filename, null);
                } else {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // This check comes after the load returns and takes the flag, the store or a
                    // leftover expander into account; it beats any result, so a playlist read
                    // before the cancel is thrown away and currentPlaylist is unchanged.
                    if (cancelled || ((playlistFile != null) && playlistFile.isCancelled()) ||
                        ((playlistExpander != null) && playlistExpander.isCancelled())) {

                        // cancel playlist loading

                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist != null) {
                            // playlist loaded OK

                            if (playlist != null) {
                                // broadcast PLAYLIST_LOADED event

                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(
                                    "com.mivorio.dev341420.app388441.Audio48540.PlaylistManager.broadcast.PLAYLIST_LOADED"
                                );
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Replacing the shared playlist before sendBroadcast means
                                // receivers that call getCurrentPlaylist get the loaded one.
                                currentPlaylist = playlist;
                                broadcastIntent.putExtra(
                                    "com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME",
                                    filename
                                );
                                sendBroadcast(broadcastIntent);
                            }
                        } else {
                            // cannot load playlist

                            // broadcast PLAYLIST_NOT_LOADED event

                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(
                                "com.mivorio.dev341420.app388441.Audio48540.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                            );
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // This reports the status loadPlaylist left: STALE, NOT_FOUND,
                            // or ERROR_LOADING.
                            broadcastIntent.putExtra(
                                "com.mivorio.dev341420.app388441.PlaylistManager.extra.STATUS",
                                status.name()
                            );
                            broadcastIntent.putExtra(
                                "com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME",
                                filename
                            );
                            sendBroadcast(broadcastIntent);
                        }
                    }
                }
            } else if ("com.mivorio.dev341420.app388441.Audio48540.PlaylistManager.action.EXPAND".equals(action)) {
                // EXPANDING is stored before anything is checked, so isLoading and isSaving are
                // both true until this branch stores a final status.
                setStatus(PlaylistStatus.EXPANDING);
                String playlistID = null;
                // Reading the static field once keeps the input fixed even if setCurrentPlaylist
                // is called while expanding.
                final Playlist inPlaylist = currentPlaylist;
                final int filesResID;
                final int titlesResID;
                final int descriptionsResID;
                final int trackTypesResID;
                if (inPlaylist == null) {
                    // cannot expand playlist, current playlist not set
                    // report error
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // With neither a filename nor an ID available, the ERROR broadcast holds only
                    // the status.
                    broadcastError(null, null);
                } else {
                    // expand current playlist
                    // -----------------------

                   playlistID = inPlaylist.getId();

                    // An absent extra yields 0, which getStringArray cannot resolve, so the
                    // expansion then ends as ERROR_EXPANDING.
                    filesResID =
                            intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILES_RES_ID", 0);
                    titlesResID =
                            intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.TITLES_RES_ID", 0);

                    descriptionsResID =
                            intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    trackTypesResID =
                            intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    // The target file for the optional save comes from the same FILENAME extra and
                    // is read whether or not a save is requested.
                    outFilename =
                        intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
                    // A null filename is not equal to "", so the save flag is still read, and a
                    // requested save then fails in savePlaylist as ERROR_SAVING.
                    if (!"".equals(outFilename)) {
                        saveAfterExpanding =
                                intent.getBooleanExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    } else {
                        saveAfterExpanding = false;
                    }

                    Playlist outPlaylist;
                    // A cancel seen at this point prevents building altogether; a cancel during
                    // building is detected through playlistExpander afterwards.
                    if (cancelled) {
                        // cancel playlist expansion

                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, inPlaylist.getId());
                        outPlaylist = null;
                    } else {
                        if (inPlaylist != null) {
                            // expand inPlaylist to outPlaylist
                            //---------------------------------

                            final Resources resources = getResources();
                            if (resources != null) {
                                // Each EXPAND gets a fresh expander, so the cancel check below
                                // concerns only this expansion.
                                playlistExpander = new PlaylistExpander(inPlaylist.getId(), inPlaylist.getTitle());
                                if (playlistExpander != null) {
                                    try {
                                        // Should any of the four ids fail to resolve,
                                        // NotFoundException ends the whole expansion with no
                                        // partial playlist.
                                        final String[] files = resources.getStringArray(filesResID);
                                        final String[] titles = resources.getStringArray(titlesResID);

                                        final String[] descriptions = resources.getStringArray(descriptionsResID);
                                        final String[] trackTypes = resources.getStringArray(trackTypesResID);

                                        // The expander is seeded with the input's tracks,
                                        // description and artwork, then receives the four resource
                                        // arrays through addTracks; build produces the new
                                        // playlist, with the id and title passed to the
                                        // constructor.
                                        outPlaylist =
                                                playlistExpander.setTracks(inPlaylist.getTracks()).setDescription(inPlaylist.getDescription()).setArtwork(inPlaylist.getArtwork()).addTracks(files, titles, descriptions, trackTypes).build();
                                    } catch (Resources.NotFoundException e) {
                                        // missing array id
                                        outPlaylist = null;
                                    }
                                } else {
                                    outPlaylist = null;
                                }
                            } else {
                                outPlaylist = null;
                            }
                        } else {
                            outPlaylist = null;
                        }
                    }
                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // a cancel seen before the expansion has been reported above
                    } else if ((playlistExpander != null) && playlistExpander.isCancelled()) {

                        // cancel playlist expansion

                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        // With no output playlist, the ERROR uses the ID saved from the input.
                        broadcastError(null, playlistID);
                    } else {
                        if (outPlaylist != null) {
                            // playlist expanded OK

                            setStatus(PlaylistStatus.EXPANDED);

                            if (outPlaylist != null) {
                                // broadcast PLAYLIST_EXPANDED event

                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(
                                        "com.mivorio.dev341420.app388441.Audio48540.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                                );
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // currentPlaylist is replaced before sending, so receivers get the
                                // expanded playlist; the broadcast carries outPlaylist's ID.
                                currentPlaylist = outPlaylist;
                                broadcastIntent.putExtra(
                                        "com.mivorio.dev341420.app388441.PlaylistManager.extra.PLAYLIST_ID",
                                        outPlaylist.getId()
                                );
                                sendBroadcast(broadcastIntent);
                            }

                            // Saving happens after EXPANDED has been broadcast and advances the
                            // status to SAVING and then SAVED or ERROR_SAVING, so getStatus stops
                            // reporting EXPANDED.
                            if (saveAfterExpanding) {
                                // save expanded playlist to file

                                savePlaylist(outPlaylist, outFilename);
                            }
                        } else {
                            // playlist expansion error

                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            // A null result with no cancel comes from a failed resource lookup and
                            // is reported here.
                            broadcastError(null, playlistID);
                        }
                    }
                }
            } else if ("com.mivorio.dev341420.app388441.Audio48540.PlaylistManager.action.SAVE".equals(action)) {
                // SAVING is stored before savePlaylist validates its input; if there is no current
                // playlist or filename, the status falls to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

				outFilename =
					intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
                // The static field is read when this intent is handled, so the playlist last set
                // by LOAD, EXPAND or setCurrentPlaylist is the one saved.
                savePlaylist(currentPlaylist, outFilename);
            } else if ("com.mivorio.dev341420.app388441.Audio48540.PlaylistManager.action.CANCEL".equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread as each intent arrives, which is how a CANCEL
        // reaches a task still running on the worker thread.
        if ((intent != null) && ("com.mivorio.dev341420.app388441.Audio48540.PlaylistManager.action.CANCEL".equals(intent.getAction()))) {
            // cancel task

            cancelled = true;
            if (playlistFile != null) {
                // The store's isCancelled then reports this to loadPlaylist and onHandleIntent.
                playlistFile.state = TaskState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            // stopSelf asks for the service to stop; when it is destroyed, onDestroy runs the
            // cancel checks again.
            this.stopSelf();
        }

        // The CANCEL intent is still handed on and queued, and the worker thread ignores it when
        // it arrives.
        return super.onStartCommand(intent, flags, startId);
    }
}

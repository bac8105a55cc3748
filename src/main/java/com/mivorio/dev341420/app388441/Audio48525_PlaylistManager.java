/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * chosen by intent action, and reports each outcome as a broadcast. LOAD reads a PlaylistStore
 * file and, if it is recent enough, makes its playlist the static current playlist. EXPAND builds
 * a new current playlist from the old one plus four string-array resources and may then save it,
 * and SAVE writes the current playlist to a file. Each status change goes both to a field and to
 * private SharedPreferences, which the static query helpers read. CANCEL is acted on in
 * onStartCommand, on the main thread, by flagging the running store or expander.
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
public class Audio48525_PlaylistManager extends IntentService {
    /**
     * Store for the current load or save, replaced by each loadPlaylist and savePlaylist call.
     * Volatile because onStartCommand and onDestroy, on the main thread, read it and mark it
     * cancelled while the worker thread uses it.
     */
    private volatile PlaylistStore playlistFile;
    /**
     * Set only by EXPAND and kept after the expansion ends, so a cancelled expander still makes a
     * later LOAD in this instance report CANCELLED_LOADING.
     */
    private volatile PlaylistExpander playlistExpander;
    /**
     * Set by a CANCEL intent and never cleared in this instance, so each later LOAD with a
     * filename reports CANCELLED_LOADING and each later EXPAND with a current playlist reports
     * CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;

    /**
     * Static, so a playlist loaded or expanded by one service instance stays visible to
     * getCurrentPlaylist and to later instances in the same process.
     */
    private static volatile Playlist currentPlaylist;

    /**
     * Worker-side copy of the last status passed to setStatus. broadcastError and the
     * PLAYLIST_NOT_LOADED event send its name, and onDestroy reads it to spare a running save.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio48525_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audio48525_PlaylistManager");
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
     * Reads inFile into a new PlaylistStore and returns its playlist, or null when the file is
     * missing, unreadable, cancelled or older than maxLoadAge milliseconds, leaving the matching
     * status set. A maxLoadAge of zero or less turns off the age check.
     */
    private Playlist loadPlaylist(String inFile, long maxLoadAge) {
        Playlist result;
        playlistFile = new PlaylistStore();
        if (playlistFile != null) {
            try {
                // load playlist off main thread
                final long currentMillis = System.currentTimeMillis();
                // The clock is read before the load, so the time spent reading does not count
                // toward the file's age.
                playlistFile.load(this, inFile);
                // A failed read sets ERROR_LOADING; a cancelled one returns null without setting a
                // status, and the caller reports it.
                if ((!playlistFile.isCancelled() && !playlistFile.isFailed())) {
                    // playlist file read successfully
                    final long loadAge = currentMillis - playlistFile.timestamp;
                    // With the default maxLoadAge of 86,400,000, a timestamp 25 hours before
                    // currentMillis gives loadAge 90,000,000 and is STALE, while one 2 hours
                    // before gives 7,200,000 and is used. A timestamp later than currentMillis
                    // gives a negative age and is also STALE.
                    if ((maxLoadAge > 0) && ((loadAge < 0) || (loadAge > maxLoadAge))) {
                        // playlist file too old
                        result = null;
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // extract Playlist from PlaylistStore object
                        result = playlistFile.getPlaylist(this);
                        // onHandleIntent sets no further status on success, so FRESH is what
                        // getStatus reports after PLAYLIST_LOADED.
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
                // FileNotFoundException is a subclass of IOException, so this catch must stay
                // first or a missing file would be reported as ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
		        // cannot load playlist
                e.printStackTrace();
                result = null;
                // Any other IOException thrown inside the try ends here; the stack trace goes to
                // standard error.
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
        // Reads the same preferences file and key that setStatus writes, so the answer is the last
        // status stored by any instance of this service, even from before a process restart.
        // UNKNOWN means nothing was stored yet.
        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        // This file name must match the one in setStatus, or every query returns UNKNOWN.
        final SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(
            "com.mivorio.dev341420.app388441.Audio48525.PlaylistManager",
            Context.MODE_PRIVATE
        );
        if ((sharedPreferences != null) && (sharedPreferences.contains("STATUS"))) {
            // valueOf throws IllegalArgumentException for a stored name that is no longer a
            // PlaylistStatus constant. Renaming or removing a constant breaks any status already saved
            // on the device.
            result = PlaylistStatus.valueOf(
                sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name())
            );
        }

        return result;
    }


    /**
     * EXPAND copies this field once when it starts, so a replacement takes effect for the next
     * EXPAND or SAVE handled.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Writes playlist to outFilename through a new PlaylistStore and broadcasts PLAYLIST_SAVED, or
     * stores ERROR_SAVING and broadcasts ERROR. A null playlist or a null or empty filename skips
     * the write and goes straight to the error path.
     */
    private void savePlaylist(Playlist playlist, String outFilename) {
        // Starts true so that rejected input reaches the error block at the end without any other
        // step.
        boolean saveError = true;
        PlaylistStatus errorStatus = PlaylistStatus.ERROR_SAVING;

        if ((playlist != null) && (outFilename != null) && (!"".equals(outFilename))) {
            setStatus(PlaylistStatus.SAVING);

            // onDestroy will see this store, not an earlier load's, and leaves it alone while the
            // status is SAVING.
            playlistFile = new PlaylistStore(playlist);
            if (playlistFile == null) {
                saveError = false;
            } else {
                try {
                    playlistFile.save(this, outFilename);
                    saveError = false;
                    // SAVED is stored before the broadcast, so a receiver that calls getStatus
                    // sees it.
                    setStatus(PlaylistStatus.SAVED);

                    // broadcast PLAYLIST_SAVED event

                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.mivorio.dev341420.app388441.Audio48525.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
            // The filename extra is added only when non-null, so a save rejected for a null name
            // sends an ERROR carrying only the status.
            broadcastError(outFilename, null);
        }
    }

    /**
     * Updates the field, then writes the constant's name with commit, which writes synchronously,
     * so the value is stored before any broadcast that follows; getStatus turns the name back into
     * the enum.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;

        // record status in shared preferences
        final SharedPreferences sharedPreferences = getSharedPreferences(
                "com.mivorio.dev341420.app388441.Audio48525.PlaylistManager",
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
     * Sends the status field's current name, so callers must call setStatus before this. The
     * filename and playlist ID extras are added only when non-null.
     */
    private void broadcastError(final String filename, final String playlistID) {
        // broadcast ERROR event

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev341420.app388441.Audio48525.PlaylistManager.broadcast.ERROR");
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
        // The status is read from preferences, so this answers for the last stored status, not for
        // whether a task is running right now.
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
        // EXPANDING counts here and also in isSaving, so during an expansion both checks return
        // true.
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
        // FRESH, SAVED, EXPANDED and every error or cancel status give false.
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store is skipped while the status is SAVING so that a write in progress is not
        // cancelled; a pending or running load is cancelled by setting its state field directly.
        if ((status != PlaylistStatus.SAVING) && (playlistFile != null) &&
            (playlistFile.isPending() || playlistFile.isRunning())) {

            // request cancellation of playlist loading

            playlistFile.state = TaskState.CANCELLED;
        }
        // Only a pending or running expander is cancelled; a finished one keeps its state.
        if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning())) {

            // request cancellation of a playlist expansion

            playlistExpander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Shared by the EXPAND and SAVE branches; as finals, each path assigns them at most once.
        final String outFilename;
        final boolean saveAfterExpanding;

        if (intent != null) {
            final String action = intent.getAction();

            if ("com.mivorio.dev341420.app388441.Audio48525.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is stored before the filename is checked, so even a rejected request
                // passes through LOADING on its way to ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                final String filename =
                        intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
                // Defaults to 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; a sender may pass 0 or
                // less to accept a file of any age.
                final long maxAgeMillis =
                        intent.getLongExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.MAX_AGE_MILLISECS", (24 /*hours*/ * 60 /*minutes*/ * 60 /*seconds*/ * 1000 /*millisecs*/));
                if ((filename == null) || ("".equals(filename))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    // A null filename gives the ERROR broadcast no filename extra; an empty one is
                    // sent as an empty string.
                    broadcastError(filename, null);
                } else {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Cancellation is checked after the load returns, from the flag, the store or
                    // a leftover expander, and it overrides any result, so a playlist read before
                    // the cancel is dropped and currentPlaylist keeps its old value.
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
                                    "com.mivorio.dev341420.app388441.Audio48525.PlaylistManager.broadcast.PLAYLIST_LOADED"
                                );
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The shared playlist is replaced before sendBroadcast, so a
                                // receiver calling getCurrentPlaylist gets the new one.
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
                                "com.mivorio.dev341420.app388441.Audio48525.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                            );
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // STATUS carries whatever loadPlaylist left: STALE, NOT_FOUND,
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
            } else if ("com.mivorio.dev341420.app388441.Audio48525.PlaylistManager.action.EXPAND".equals(action)) {
                // EXPANDING is stored before any check, so isLoading and isSaving both return true
                // until this branch stores a final status.
                setStatus(PlaylistStatus.EXPANDING);
                String playlistID = null;
                // The static field is read once, so a setCurrentPlaylist call during the expansion
                // does not change its input.
                final Playlist inPlaylist = currentPlaylist;
                final int filesResID;
                final int titlesResID;
                final int descriptionsResID;
                final int trackTypesResID;
                if (inPlaylist == null) {
                    // cannot expand playlist, current playlist not set
                    // report error
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // No filename or playlist ID is known here, so the ERROR broadcast carries
                    // only the status.
                    broadcastError(null, null);
                } else {
                    // expand current playlist
                    // -----------------------

                   playlistID = inPlaylist.getId();

                    // A missing extra gives 0, which getStringArray cannot resolve, so the
                    // expansion then ends as ERROR_EXPANDING.
                    filesResID =
                            intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILES_RES_ID", 0);
                    titlesResID =
                            intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.TITLES_RES_ID", 0);

                    descriptionsResID =
                            intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    trackTypesResID =
                            intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    // The same FILENAME extra names the save target; it is read even when no save
                    // is requested.
                    outFilename =
                        intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
                    // A null filename passes this test, so the save flag is still read, and a
                    // requested save then ends in savePlaylist as ERROR_SAVING.
                    if (!"".equals(outFilename)) {
                        saveAfterExpanding =
                                intent.getBooleanExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    } else {
                        saveAfterExpanding = false;
                    }

                    Playlist outPlaylist;
                    // A cancel that arrived before this point skips building entirely; one that
                    // arrives during building is caught through playlistExpander below.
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
                                // A new expander is made for each EXPAND, so the cancel check
                                // below reflects only this expansion.
                                playlistExpander = new PlaylistExpander(inPlaylist.getId(), inPlaylist.getTitle());
                                if (playlistExpander != null) {
                                    try {
                                        // If any one of the four ids does not resolve,
                                        // NotFoundException aborts the whole expansion and no
                                        // partial playlist is built.
                                        final String[] files = resources.getStringArray(filesResID);
                                        final String[] titles = resources.getStringArray(titlesResID);

                                        final String[] descriptions = resources.getStringArray(descriptionsResID);
                                        final String[] trackTypes = resources.getStringArray(trackTypesResID);

                                        // The expander starts from the input's tracks, description
                                        // and artwork, takes the four resource arrays through
                                        // addTracks, and build returns the new playlist, whose id
                                        // and title were given to the constructor.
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
                        // No output exists, so the ERROR carries the ID taken from the input
                        // playlist.
                        broadcastError(null, playlistID);
                    } else {
                        if (outPlaylist != null) {
                            // playlist expanded OK

                            setStatus(PlaylistStatus.EXPANDED);

                            if (outPlaylist != null) {
                                // broadcast PLAYLIST_EXPANDED event

                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(
                                        "com.mivorio.dev341420.app388441.Audio48525.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                                );
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // currentPlaylist is set before the broadcast, so receivers see
                                // the expanded playlist; the event carries the ID read from
                                // outPlaylist.
                                currentPlaylist = outPlaylist;
                                broadcastIntent.putExtra(
                                        "com.mivorio.dev341420.app388441.PlaylistManager.extra.PLAYLIST_ID",
                                        outPlaylist.getId()
                                );
                                sendBroadcast(broadcastIntent);
                            }

                            // The save runs after EXPANDED is broadcast and moves the status on to
                            // SAVING and then SAVED or ERROR_SAVING, so getStatus no longer
                            // reports EXPANDED.
                            if (saveAfterExpanding) {
                                // save expanded playlist to file

                                savePlaylist(outPlaylist, outFilename);
                            }
                        } else {
                            // playlist expansion error

                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            // A null result without a cancel means a resource lookup failed, and
                            // ends here.
                            broadcastError(null, playlistID);
                        }
                    }
                }
            } else if ("com.mivorio.dev341420.app388441.Audio48525.PlaylistManager.action.SAVE".equals(action)) {
                // SAVING is stored before savePlaylist checks its input; with no current playlist
                // or filename the status then drops to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

				outFilename =
					intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
                // The static field is read when the intent is handled, so this saves whatever
                // LOAD, EXPAND or setCurrentPlaylist set last.
                savePlaylist(currentPlaylist, outFilename);
            } else if ("com.mivorio.dev341420.app388441.Audio48525.PlaylistManager.action.CANCEL".equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread as each intent arrives, which lets a CANCEL reach
        // a task the worker thread is still running.
        if ((intent != null) && ("com.mivorio.dev341420.app388441.Audio48525.PlaylistManager.action.CANCEL".equals(intent.getAction()))) {
            // cancel task

            cancelled = true;
            if (playlistFile != null) {
                // loadPlaylist and onHandleIntent see this through isCancelled on the store.
                playlistFile.state = TaskState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            // stopSelf requests that the service stop; when it is destroyed, onDestroy repeats the
            // cancel checks.
            this.stopSelf();
        }

        // The CANCEL intent is still passed on and queued, so the worker thread later receives it
        // and does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }
}

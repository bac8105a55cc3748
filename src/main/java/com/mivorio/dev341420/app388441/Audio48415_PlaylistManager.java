/*
 * Loads, expands and saves a single playlist in the background, answering LOAD, EXPAND, SAVE and
 * CANCEL intents and reporting each outcome as a broadcast. Work intents run one at a time in
 * onHandleIntent on the IntentService worker thread. onStartCommand sees a CANCEL on the main
 * thread as soon as it arrives, raises the flag and cancels the current store or expander. Every
 * status change goes through setStatus, which keeps it in a field for the broadcasts and in
 * private preferences for the static getStatus helpers. The static currentPlaylist is filled by
 * LOAD or setCurrentPlaylist, then read and replaced by EXPAND and written out by SAVE.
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

public class Audio48415_PlaylistManager extends IntentService {
    /**
     * Holds the store from the latest load or save; CANCEL and onDestroy act on whichever one it
     * references at that moment.
     */
    private volatile PlaylistStore playlistFile;
    /**
     * Set only while handling EXPAND and kept afterwards, so a CANCEL arriving during the build
     * can reach it.
     */
    private volatile PlaylistExpander expander;
    /**
     * Static, so the playlist outlives this service instance and stays visible through
     * getCurrentPlaylist while the process lives.
     */
    private static volatile Playlist currentPlaylist;
    /**
     * In-memory copy of the last status passed to setStatus; broadcastError and the not-loaded
     * broadcast read it, so the status must be set before they are called.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Written on the main thread by onStartCommand and read on the worker thread; nothing here
     * sets it back to false, so after a CANCEL a later LOAD with a file name or EXPAND with a
     * current playlist handled by this same instance reports as cancelled.
     */
    private volatile boolean cancelled;

    public Audio48415_PlaylistManager() {
        super("Audio48415_PlaylistManager");
    }

    /**
     * Returns the current Playlist
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Load the named playlist file.
     */
    private Playlist loadPlaylist(String playlistFileName, long maxAgeInMilliseconds) {
        Playlist playlist = null;

        playlistFile = new PlaylistStore();
        if (playlistFile != null) {
            try {
                // Taken before the load, so the age is measured from when loading started rather
                // than when it finished.
                long timeNow = System.currentTimeMillis();
                // A maxAgeInMilliseconds of zero or less disables the staleness check
                playlistFile.load(this, playlistFileName); // Load the file
                // On a failed load the status is ERROR_LOADING, and null is returned as on a cancel.
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    // If the task has not been cancelled and the file was loaded successfully, then process it
                    long age = timeNow - playlistFile.timestamp;
                    // With the default one day (86,400,000 ms) and a file stamped 25 hours
                    // (90,000,000 ms) before timeNow, age exceeds the limit, so the status is
                    // STALE and null is returned; a timestamp after timeNow gives a negative age
                    // and is treated as stale too.
                    if (maxAgeInMilliseconds <= 0 || (age >= 0 && age <= maxAgeInMilliseconds)) {
                        // Maximum age not exceeded - load the Playlist from the file
                        playlist = playlistFile.getPlaylist(this);
                        // FRESH is set even if getPlaylist returns null, in which case the caller
                        // sends PLAYLIST_NOT_LOADED carrying FRESH.
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        // Maximum age has been exceeded
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (playlistFile.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                } // Else the load was cancelled - the caller reports it
            } catch (FileNotFoundException fe) {
                // File does not exist
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                // FileNotFoundException is caught first because it is a subclass of IOException; a
                // missing file gives NOT_FOUND, other read errors ERROR_LOADING, and both return
                // null.
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        // Null covers a cancelled, failed, missing or stale load; the status field says which,
        // except that a cancel leaves LOADING in place for onHandleIntent to replace.
        return playlist;
    }

    /**
     * Get the current Playlist status.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus retval = PlaylistStatus.UNKNOWN;
        // The preference file name must match the one setStatus writes; since the value is stored,
        // it stays readable after the service stops and keeps the last status written, even a
        // LOADING or SAVING left by a process that ended mid-task.
        final SharedPreferences sp = context.getSharedPreferences("com.mivorio.dev341420.app388441.Audio48415.PlaylistManager", Context.MODE_PRIVATE);
        if (sp != null) {
            final String statusKey = "STATUS";
            if (sp.contains(statusKey)) {
                // The stored string must be the name of a PlaylistStatus constant; setStatus only ever
                // writes status.name().
                retval = PlaylistStatus.valueOf(sp.getString(statusKey, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return retval;
    }

    /**
     * Lets other code supply the playlist that EXPAND and SAVE work on without going through LOAD.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Save the Playlist to a file.
     */
    private void savePlaylist(Playlist playlist, String savedPlaylistFileName) {
        // A missing playlist or name fails at once with ERROR_SAVING; when the name is null the
        // ERROR broadcast carries no FILENAME extra.
        if (playlist == null || savedPlaylistFileName == null || "".equals(savedPlaylistFileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(savedPlaylistFileName, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // Save Playlist to the file
            playlistFile = new PlaylistStore(playlist);
            if (playlistFile != null) {
                try {
                    playlistFile.save(this, savedPlaylistFileName); // Save the file
                    // SAVED is stored before the broadcast, so a receiver that calls getStatus on
                    // PLAYLIST_SAVED sees the final state.
                    setStatus(PlaylistStatus.SAVED);
                    final Intent intent = new Intent();
                    intent.setAction("com.mivorio.dev341420.app388441.Audio48415.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME", savedPlaylistFileName);
                    sendBroadcast(intent);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(savedPlaylistFileName, null);
                }
            }
        }
    }

    /**
     * Set the Playlist status and write it to the shared preferences.
     */
    private void setStatus(PlaylistStatus status) {
        // The field is updated first; commit writes synchronously, so a getStatus call from
        // another component after this returns sees the new value.
        this.status = status;
        final SharedPreferences sp = getSharedPreferences("com.mivorio.dev341420.app388441.Audio48415.PlaylistManager", Context.MODE_PRIVATE);
        if (sp != null) {
            final SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Each error broadcast carries the current status name, adding FILENAME and PLAYLIST_ID only
     * when they are non-null.
     */
    private void broadcastError(String savedPlaylistFileName, String playlistId) {
        final Intent intent = new Intent();
        intent.setAction("com.mivorio.dev341420.app388441.Audio48415.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.STATUS", status.name());
        if (savedPlaylistFileName != null)
            intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME", savedPlaylistFileName);
        if (playlistId != null)
            intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        sendBroadcast(intent);
    }

    /**
     * Return true if the Playlist is being expanded.
     */
    static boolean isExpanding(ContextWrapper context) {
        // Reads the stored status rather than the field, so any component holding a ContextWrapper
        // can ask without a reference to the running service.
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Return true if the Playlist is being loaded or expanded.
     */
    static boolean isLoading(ContextWrapper context) {
        // EXPANDING counts as busy both here and in isSaving, so a caller checking either one
        // waits out an expansion.
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Return true if the playlist is being saved or expanded.
     */
    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // While SAVING the store is left alone so a save under way is not marked cancelled; the
        // expander check below does not depend on the status.
        if (status != PlaylistStatus.SAVING) {
            // Kill playlist file if running
            if ((playlistFile != null) && (playlistFile.isPending() || playlistFile.isRunning())) {
                playlistFile.state = TaskState.CANCELLED;
            }
        }
        // Kill expander if running
        if ((expander != null) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev341420.app388441.Audio48415.PlaylistManager.action.LOAD".equals(action)) {
                // Load playlist
                setStatus(PlaylistStatus.LOADING);

                // Get file name and maximum age extras from the intent
                String playlistFileName = intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
                // Without the extra the maximum age defaults to one day.
                final long maxAgeInMilliseconds = intent.getLongExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);

                // A missing or empty name fails before any file access; an empty name is still
                // sent as an empty FILENAME extra, a null one is left out.
                if (playlistFileName == null || "".equals(playlistFileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(playlistFileName, null);
                } else {
                    // Load Playlist from file
                    final Playlist playlist = loadPlaylist(playlistFileName, maxAgeInMilliseconds);

                    // Tested before the null check so a cancelled load reports CANCELLED_LOADING
                    // rather than PLAYLIST_NOT_LOADED; a cancelled expander kept from an earlier
                    // EXPAND by this instance also counts.
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled())) {
                        // Task was cancelled or one of its subtasks was cancelled
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(playlistFileName, null);
                    } else if (playlist == null) {
                        final Intent i = new Intent();
                        i.setAction("com.mivorio.dev341420.app388441.Audio48415.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status sent is whatever loadPlaylist left: NOT_FOUND, STALE,
                        // ERROR_LOADING or FRESH.
                        i.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.STATUS", status.name());
                        i.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME", playlistFileName);
                        sendBroadcast(i);
                    } else {
                        final Intent i = new Intent();
                        i.setAction("com.mivorio.dev341420.app388441.Audio48415.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // Stored before sending so receivers calling getCurrentPlaylist get the
                        // new playlist; the stored status stays FRESH.
                        currentPlaylist = playlist;
                        i.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME", playlistFileName);
                        sendBroadcast(i);
                    }
                }
            } else if ("com.mivorio.dev341420.app388441.Audio48415.PlaylistManager.action.EXPAND".equals(action)) {
                // Expand Playlist
                setStatus(PlaylistStatus.EXPANDING);
                // Get fields from the Intent
                String playlistId;
                int filesResId, titlesResId, descriptionsResId, trackTypesResId;
                String expandedPlaylistFileName = null;
                Playlist playlist; // The expanded Playlist
                boolean saveAfterExpanding;
                // Snapshot of the static field that shadows it for the rest of this branch, so a
                // concurrent setCurrentPlaylist cannot swap the source mid-expansion.
                final Playlist currentPlaylist = Audio48415_PlaylistManager.currentPlaylist;
                if (currentPlaylist != null) {
                    playlistId = currentPlaylist.getId();
                    filesResId = intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILES_RES_ID", 0);
                    titlesResId = intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.TITLES_RES_ID", 0);
                    descriptionsResId = intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    trackTypesResId = intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    expandedPlaylistFileName = intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
                    // A missing FILENAME gives null, which still passes the empty-string test, so
                    // saving then follows the boolean extra alone and savePlaylist reports
                    // ERROR_SAVING for the null name.
                    saveAfterExpanding = !"".equals(expandedPlaylistFileName) && intent.getBooleanExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // Expand Playlist
                    if (cancelled) {
                        // Task was cancelled
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.getId());
                        playlist = null;
                    } else {
                        if (currentPlaylist == null) {
                            playlist = null;
                        } else {
                            Resources r = getResources();
                            if (r == null) {
                                playlist = null;
                            } else {
                                // Assigned to the field before building so a CANCEL handled on the
                                // main thread can cancel it.
                                expander = new PlaylistExpander(currentPlaylist.getId(), currentPlaylist.getTitle());
                                if (expander == null) {
                                    playlist = null;
                                } else {
                                    try {
                                        // Each id defaults to 0 when its extra is absent;
                                        // getStringArray throws NotFoundException for an id it
                                        // cannot find, which is caught below and ends as
                                        // ERROR_EXPANDING.
                                        String[] files = r.getStringArray(filesResId);
                                        String[] titles = r.getStringArray(titlesResId);
                                        String[] descriptions = r.getStringArray(descriptionsResId);
                                        String[] trackTypes = r.getStringArray(trackTypesResId);

                                        // The result keeps the current playlist's id, title,
                                        // description, artwork and artist and takes its tracks
                                        // from the four resource arrays.
                                        playlist = expander.setDescription(currentPlaylist.getDescription())
                                                .setArtwork(currentPlaylist.getArtwork())
                                                .setArtist(currentPlaylist.getArtist())
                                                .addTracks(files, titles, descriptions, trackTypes)
                                                .build();
                                    } catch (Resources.NotFoundException e) {
                                        // A missing array id
                                        playlist = null;
                                    }
                                }
                            }
                        }
                    }

                    // Checks run in order: a cancel seen before building, a cancel during
                    // building, a failed build, then success, so exactly one outcome is reported.
                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // A cancel seen before the expansion has been reported above
                    } else if (expander != null && expander.isCancelled()) {
                        // Subtask was cancelled
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist == null) {
                        // Expanding the Playlist failed
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        setStatus(PlaylistStatus.EXPANDED);
                        final Intent i = new Intent();
                        i.setAction("com.mivorio.dev341420.app388441.Audio48415.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // Replaced before the broadcast so PLAYLIST_EXPANDED receivers can fetch
                        // the expanded playlist straight away.
                        Audio48415_PlaylistManager.currentPlaylist = playlist;
                        i.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                        sendBroadcast(i);

                        // The optional save runs after the EXPANDED broadcast, so the status moves
                        // on to SAVING and then SAVED or ERROR_SAVING, each with its own
                        // broadcast.
                        if (saveAfterExpanding)
                            savePlaylist(playlist, expandedPlaylistFileName);
                    }
                } else {
                    // Current playlist was null
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null); // The current playlist ID is not available to be broadcast
                }
            } else if ("com.mivorio.dev341420.app388441.Audio48415.PlaylistManager.action.SAVE".equals(action)) {
                // Save playlist to a file
                setStatus(PlaylistStatus.SAVING);
                String playlistFileName = intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
                // No local shadows the static field here, so this saves the shared playlist; a
                // null playlist or missing name ends in ERROR_SAVING.
                savePlaylist(currentPlaylist, playlistFileName);
            } else if ("com.mivorio.dev341420.app388441.Audio48415.PlaylistManager.action.CANCEL".equals(action)) {
                // Nothing to do here - cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.mivorio.dev341420.app388441.Audio48415.PlaylistManager.action.CANCEL".equals(action)) {
                // Runs on the main thread before the intent is queued, so it reaches a LOAD or
                // EXPAND already running on the worker thread.
                cancelled = true;
                // Stop tasks
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Asks the system to stop the service, which leads to onDestroy.
                stopSelf();
            }
        }
        // The CANCEL intent is still passed on and queued; onHandleIntent does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }
}

/*
 * Runs playlist work off the main thread as an IntentService. LOAD reads a playlist file and
 * checks its age, EXPAND builds a larger playlist from the current one plus tracks taken from
 * string-array resources, and SAVE writes the current playlist to a file. Results go back only as
 * broadcasts, while the playlist itself is handed over through a static field that other
 * components read with getPlaylist. Every state change goes through setStatus, which keeps an
 * in-memory copy for the broadcasts and commits the same value to shared preferences, where the
 * static readStatus helpers find it. CANCEL is acted on in onStartCommand on the main thread,
 * which flags the running task; onHandleIntent checks those flags only after the work returns.
 */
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
 * A class to create a Service to manage the playlist
 */
public class Audio47347_PlaylistManager extends IntentService
{
    /**
     * Static so the playlist outlives any one service instance and can be read or replaced through
     * getPlaylist and setPlaylist; volatile because the worker thread writes it while other
     * threads read it.
     */
    private static volatile Playlist currentPlaylist;

    /**
     * Replaced on every load or save; volatile because onStartCommand and onDestroy, on the main
     * thread, mark it cancelled while the worker thread may still be using it.
     */
    private volatile PlaylistStore fileStore;
    /**
     * Set only by EXPAND and kept after that request ends, so the cancel check in LOAD also looks
     * at the last expander this instance built.
     */
    private volatile PlaylistExpander expander;
    /**
     * In-memory copy of the last value passed to setStatus; broadcastError and the
     * PLAYLIST_NOT_LOADED broadcast read this field, not the preference.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a CANCEL in onStartCommand and never cleared, so every LOAD or EXPAND this instance
     * handles afterwards ends as cancelled.
     */
    private volatile boolean cancelled;

    @SuppressWarnings("unused")
    public Audio47347_PlaylistManager()
    {
        // The name labels the IntentService worker thread, where intents are handled one at a time
        // in arrival order.
        super("Audio47347_PlaylistManager");
    }

    static Playlist getPlaylist()
    {
        // Null until a load or expansion succeeds or setPlaylist supplies one, and null again
        // after setPlaylist(null).
        return currentPlaylist;
    }

    /**
     * Returns null on cancel, read failure, stale data or exception. A read failure sets
     * ERROR_LOADING; a cancel is reported by the caller.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMsecs)
    {
        Playlist playlist = null;
        boolean loaded = false;

        // A new store for each call, so a cancel from onStartCommand or onDestroy reaches the load
        // now running rather than an earlier one.
        fileStore = new PlaylistStore();
        if (fileStore != null)
        {
            try
            {
                // Captured before the read so age is measured from when loading began; with the
                // default one-day limit of 86,400,000 ms, a file stamped two hours earlier gives
                // diff 7,200,000 and counts as FRESH.
                long time = System.currentTimeMillis();
                fileStore.load(this, filename);
                // If the store was cancelled during load no status is set here, so LOADING remains
                // until onHandleIntent records the cancel.
                loaded = !fileStore.isCancelled();
                if (loaded)
                {
                    loaded &= !fileStore.isFailed();
                    if (loaded)
                    {
                        long diff = time - fileStore.timestamp;
                        // A maxAgeMsecs of zero or less turns the age check off; a negative diff,
                        // from a timestamp later than the start time, is treated as STALE just
                        // like one older than the limit.
                        if ((maxAgeMsecs <= 0) || ((diff >= 0) && (diff <= maxAgeMsecs)))
                        {
                            playlist = fileStore.getPlaylist(this);
                            setStatus(PlaylistStatus.FRESH);
                        }
                        else
                        {
                            // Data was just too old ...
                            setStatus(PlaylistStatus.STALE);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                // FileNotFoundException is a subclass of IOException and is caught first, so a
                // missing file gets NOT_FOUND instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Reads the status that setStatus persisted, so callers need no service instance. The stored
     * string must be a PlaylistStatus constant name.
     */
    static PlaylistStatus readStatus(ContextWrapper context)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // Uses the same preference file name and STATUS key as setStatus, so any ContextWrapper,
        // such as an Activity, can read it without the service running.
        SharedPreferences sp = context.getSharedPreferences("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager", MODE_PRIVATE);
        // With no stored value the result stays UNKNOWN, so the default passed to getString is
        // never used.
        if ((sp != null) && (sp.contains("STATUS")))
        {
            status = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static void setPlaylist(Playlist playlist)
    {
        // Lets another component install the playlist that a later EXPAND or SAVE works on, since
        // those actions read only this field.
        currentPlaylist = playlist;
    }

    private void savePlaylist(Playlist playlist, String filename)
    {
        // A null playlist or a null or empty filename skips straight to ERROR_SAVING without
        // attempting a write.
        if ((playlist != null) && (filename != null) && (!"".equals(filename)))
        {
            setStatus(PlaylistStatus.SAVING);

            // The store wraps the playlist to write and replaces the field, so onDestroy sees that
            // a save is in progress.
            fileStore = new PlaylistStore(playlist);
            if (fileStore != null)
            {
                try
                {
                    fileStore.save(this, filename);
                    // Reached only when save returned without throwing.
                    setStatus(PlaylistStatus.SAVED);

                    Intent broadcast = new Intent();
                    broadcast.setAction("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcast.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcast);

                    // Returning here skips the error path below, which every other outcome falls
                    // through to.
                    return;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // The error broadcast carries the filename exactly as given, including null or empty.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError (filename, null);
    }

    private void setStatus(PlaylistStatus status)
    {
        this.status = status;

        // commit writes synchronously, so by the time setStatus returns, readStatus in any
        // component of the app sees the new value.
        SharedPreferences sp = getSharedPreferences("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager", MODE_PRIVATE);
        if (sp != null)
        {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null)
            {
                // Stores the constant's name, which readStatus turns back into the enum with
                // valueOf.
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Reports whatever status is current, so every caller sets the status first; the FILENAME and
     * PLAYLIST_ID extras are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            broadcast.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            broadcast.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(broadcast);
    }

    static boolean isExpanding(ContextWrapper context)
    {
        // Reads the persisted value, not a live instance, so it keeps reporting the last state
        // even after the service has stopped.
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // A load still in progress is marked cancelled, but not while SAVING, so destroying the
        // service does not flag a store that is writing a file.
        if ((status != PlaylistStatus.SAVING) && (fileStore != null) && ((fileStore.isPending()) || (fileStore.isRunning())))
        {
            fileStore.state = TaskState.CANCELLED;
        }

        if (expander != null)
        {
            // Only an expander that has not yet finished is cancelled.
            if ((expander.isPending()) || (expander.isRunning()))
            {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Runs on the worker thread; any CANCEL has already been acted on in onStartCommand before
        // its intent gets here.
        if (intent != null)
        {
            String action = intent.getAction();
            if ("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.action.LOAD".equals(action))
            {
                // LOADING is committed before the filename check, so even a rejected request first
                // shows up as loading.
                setStatus (PlaylistStatus.LOADING);

                String filename = intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
                // Defaults to one day when the extra is absent.
                long maxAgeMsecs = intent.getLongExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
                if ((filename != null) && (!"".equals(filename))) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMsecs);
                    // A cancel counts whether it came through the flag, the store or a leftover
                    // expander, and it wins over any playlist loadPlaylist returned.
                    if ((!cancelled) && ((fileStore == null) || (!fileStore.isCancelled())) &&
                            ((expander == null) || (!expander.isCancelled()))) {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // Published before the broadcast so a receiver calling getPlaylist
                                // gets the new playlist; the status stays FRESH as loadPlaylist
                                // left it.
                                currentPlaylist = playlist;
                                broadcast.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(broadcast);
                            }
                        } else {
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Status here is whatever loadPlaylist left: STALE, NOT_FOUND,
                            // or ERROR_LOADING.
                            broadcast.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.STATUS", status.name());
                            broadcast.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcast);
                        }
                    } else {
                        setStatus (PlaylistStatus.CANCELLED_LOADING);
                        broadcastError (filename, null);
                    }
                } else {
                    // A null or empty filename fails without creating a file store.
                    setStatus (PlaylistStatus.ERROR_LOADING);
                    broadcastError (filename, null);
                }
            }
            else if ("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.action.EXPAND".equals(action))
            {
                setStatus (PlaylistStatus.EXPANDING);

                // If these weren't stored in static state then they would have to be passed
                // by value in the action ...
                Playlist origPlaylist = currentPlaylist;
                // Without a current playlist there is nothing to expand, so the request fails at
                // once and the error broadcast has no playlist id.
                if (origPlaylist != null)
                {
                    String playlistId = origPlaylist.getId();
                    // Missing resource ids default to 0, which is not a valid resource id, so
                    // getStringArray throws NotFoundException and the expansion ends as
                    // ERROR_EXPANDING.
                    int filesResId = intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int typesResId = intent.getIntExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME");
                    // An absent FILENAME extra is null, which passes this test; savePlaylist then
                    // rejects it and reports ERROR_SAVING.
                    boolean saveAfterExpanding = (!"".equals(filename)) && intent.getBooleanExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    Playlist playlist = null;
                    if (cancelled)
                    {
                        // A cancel already flagged skips building entirely.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError (null, origPlaylist.getId());
                    }
                    else if (origPlaylist != null)
                    {
                        Resources resources = getResources();
                        if (resources != null)
                        {
                            // Stored in the field before building so a CANCEL arriving during the
                            // build can reach it.
                            expander = new PlaylistExpander(origPlaylist.getId(), origPlaylist.getTitle());
                            if (expander != null)
                            {
                                try
                                {
                                    String[] files = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions = resources.getStringArray(descriptionsResId);
                                    String[] types = resources.getStringArray(typesResId);

                                    // The original's description, tracks, artwork and settings are
                                    // set first, then the four resource arrays are added, and
                                    // build yields the new playlist.
                                    playlist = expander
                                            .setDescription(origPlaylist.getDescription())
                                            .setTracks(origPlaylist.getTracks())
                                            .setArtwork(origPlaylist.getArtwork())
                                            .setSettings(origPlaylist.getSettings())
                                            .addTracks(files, titles, descriptions, types)
                                            .build();
                                }
                                catch (Resources.NotFoundException e)
                                {
                                    // playlist stays null, so the expansion ends as ERROR_EXPANDING
                                }
                            }
                        }
                    }

                    if (status == PlaylistStatus.CANCELLED_EXPANDING)
                    {
                        // A cancel seen before the build has been reported above
                    }
                    else if ((expander != null) && (expander.isCancelled()))
                    {
                        // An expander cancelled during the build wins over any playlist it
                        // returned, so that result is dropped and currentPlaylist keeps the
                        // original.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError (null, playlistId);
                    }
                    else if (playlist != null)
                    {
                        // EXPANDED is set before the optional save, which then moves the status on
                        // to SAVING and then SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);

                        if (playlist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaces the original so later SAVE or EXPAND requests work on the
                            // expanded playlist.
                            currentPlaylist = playlist;
                            broadcast.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(broadcast);
                        }

                        if (saveAfterExpanding)
                        {
                            savePlaylist(playlist, filename);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError (null, playlistId);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError (null, null);
                }
            }
            else if ("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.action.SAVE".equals(action))
            {
                // savePlaylist sets SAVING again once its checks pass; a null current playlist
                // ends as ERROR_SAVING carrying the given filename.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME"));
            }
            else if ("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.action.CANCEL".equals(action))
            {
                // Don't do anything ... that's actually done in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Runs on the main thread when the intent is delivered, before it waits in the worker
        // queue, which is why a CANCEL can interrupt work already running.
        if ((intent != null) &&
            ("com.mivorio.dev341420.app388441.Audio47347.PlaylistManager.action.CANCEL".equals(intent.getAction()))
           )
        {
            // All three signals are set because onHandleIntent checks each one; the store is
            // marked by assigning its state directly.
            cancelled = true;
            if (fileStore != null)
            {
                fileStore.state = TaskState.CANCELLED;
            }
            if (expander != null)
            {
                expander.cancel();
            }
            // stopSelf ends the service; the intent is still passed to super below, and if it does
            // reach onHandleIntent, the CANCEL branch there does nothing.
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}

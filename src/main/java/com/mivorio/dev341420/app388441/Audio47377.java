/*
 * Runs a track list screen with music controls that drives a bound AudioService and a bound
 * AudioCacheService. onCreate either builds the playlist directly from four string-array
 * resources, or, when Playlist.isExpandable says so, asks Audio47377_PlaylistManager to load or
 * expand it and waits for its broadcasts. PlaylistManagerReceiver turns those broadcasts into a
 * new playlist, a service sync and a list refresh. Shuffle and repeat modes live in the PREFS_NAME
 * preference file and are reapplied to each playlist the receiver installs, while the scroll
 * position lives in the activity's own preferences. AudioServiceReceiver updates buttons, seek
 * bar, title and time blinking only while the service plays from this activity's playlist, and
 * onStart binds the services and registers the receivers that onStop releases.
 */
package com.mivorio.dev341420.app388441;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * List rows and context menu entries map to playlist indices by adding playlistOffset to the row
 * position, and the play, pause, prev, next and indicator box views report their clicks to onClick
 * through this class.
 */
public class Audio47377 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Named preference file that holds the shuffle and repeat modes for getShuffleMode,
     * setShuffleMode, getRepeatMode and setRepeatMode; the scroll position goes to
     * getPreferences(MODE_PRIVATE), a separate per-activity file.
     */
    private static final String PREFS_NAME = "com.mivorio.dev341420.app388441.AudioActivity";
    /**
     * Keys for the first visible row index and its pixel offset, written by saveListPosition and
     * read back by refreshList to call setSelectionFromTop.
     */
    private static final String PREF_LIST_POS = "listIndex";
    private static final String PREF_LIST_TOP = "listTop";
    /**
     * The stored values are enum constant names written with name() and read back with valueOf, so
     * a renamed PlayOrder or RepeatMode constant makes an old stored value throw
     * IllegalArgumentException on read.
     */
    private static final String PREF_PLAYLIST_MODE = "PLAYLIST_MODE";
    private static final String PREF_REPEAT_MODE = "REPEAT_MODE";
    /**
     * Written by saveListPosition next to the scroll position when a playlist exists: the
     * playlist's player state name and its current index, which may be -1.
     */
    private static final String PLAYER_STATE = "playerState";
    private static final String CURRENT_TRACK = "currentTrack";

    /**
     * Folder path handed to PlaylistBuilder.setPath both by the direct build in onCreate and by
     * the empty shell built in expandPlaylist, so both playlists point at the same location.
     */
    private static final String PLAYLIST_CACHE_DIR = "Audio47377/playlist_388441_341420_47377";

    /**
     * File name sent in the FILENAME extra of every LOAD, EXPAND and SAVE request to the playlist
     * manager, so all three act on one stored playlist.
     */
    private static final String INTERNAL_PLAYLIST_FILE = "Audio47377_playlist.json";

    // Context menu groups
    private static final int MENU_SET_RINGTONE = 1;
    /**
     * These are group ids, not item ids: onCreateContextMenu passes each one as the group of
     * menu.add with the row position as the item id, and onContextItemSelected switches on
     * getGroupId and adds playlistOffset to getItemId.
     */
    private static final int MENU_SET_NOTIFICATION = 2;
    private static final int MENU_SET_ALARM = 3;
    private static final int MENU_SHARE = 4;
    private static final int MENU_TRACK_INFO = 6;
    private static final int MENU_ENQUEUE_AND_PLAY = 11;
    private static final int MENU_ENQUEUE = 12;
    private static final int MENU_CANCEL_DOWNLOAD = 13;
    private static final int MENU_PLAY_TRACK = 14;
    private static final int MENU_PLAY_STREAMING = 15;
    private static final int MENU_PAUSE_TRACK = 16;
    private static final int MENU_STOP_TRACK = 17;
    private static final int MENU_RESET_TRACK = 18;
    private static final int MENU_DELETE_TRACK = 19;

    /**
     * Dialog ids handled by onCreateDialog and onPrepareDialog; showing DIALOG_TRACK_INFO_LOADING
     * is what starts a metadata task in onPrepareDialog.
     */
    static final int DIALOG_ABOUT = 0;
    static final int DIALOG_TRACK_INFO = 2;
    static final int DIALOG_TRACK_INFO_LOADING = 3;

    private static boolean flagEnabled = true;

    /**
     * Static, so one helper is shared by every instance of this activity; onCreate uses it only to
     * decide whether the action bar home button acts as up.
     */
    private static ThemeHelper themeHelper = new ThemeHelper();

    private PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * At most one cache status task is held: refreshCacheState cancels the previous one before
     * starting a new one, and onStop cancels it and clears the field.
     */
    private PlayerCacheStatusTask cacheStatusTask;

    // Layout for dialogs
    private View trackInfoView;
    // Saved state for dialogs
    int trackInfoScrollY;
    /**
     * Track info texts read by onPrepareDialog to fill the info dialog, where a null or empty
     * value hides its heading, rule and text; all are written to and restored from the
     * instance-state bundle so the dialog content survives a restart.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    /**
     * Track whose info is being loaded; the TRACK_INFO context entry sets it before showing the
     * loading dialog, and it is saved as GettingTrackInfo so a recreated activity knows a lookup
     * was pending.
     */
    AudioItem trackInfoItem;

    /**
     * Running metadata lookup started by onPrepareDialog; onDestroy cancels it and clears the
     * field.
     */
    InfoAsyncTask trackInfoTask;

    /**
     * Chooses between a playlist built directly from resources and one loaded, expanded and saved
     * through the playlist manager; it also gates the save in onStop and the reload in onRestart.
     */
    private boolean playlistExpandable;
    /**
     * When set, the next refreshList that sees both a playlist and a bound service may start track
     * 0 and then clears it; onCreate resets it to false.
     */
    boolean playlistNeedsSync;

    // Is the list retaining its instance?
    private boolean retainedInstance;
    /**
     * List view state captured by onSaveInstanceState or restored by onRestoreInstanceState, then
     * applied once and cleared in onResume.
     */
    private Parcelable listState;

    // Action bar and refresh progress
    private MenuItem refreshMenuItem;
    /**
     * refreshInProgress remembers a requested spinner while the refresh menu item does not exist
     * yet; needRefreshAction decides whether onCreateOptionsMenu keeps the refresh item at all.
     */
    private boolean refreshInProgress;
    private boolean needRefreshAction;

    /**
     * True while the track info dialog content should be filled in; onPrepareDialog fills the
     * dialog only when it is set, and it is carried across restarts as ShowingTrackInfo.
     */
    boolean showingTrackInfo;

    /**
     * Added to a list row position to get a playlist index, and subtracted when scrolling the list
     * to the current track.
     */
    private int playlistOffset;

    Playlist playlist;

    CacheStore cacheStore;

    /**
     * These views are looked up lazily by findViewById and cached; onStop clears seekBar and
     * trackTitleView so the next use looks them up again.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    // Current track title
    private TextView trackTitleView;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * Last text passed to setTrackTitle, kept even when the title view is missing; it is saved as
     * StatusText and shown again by onCreate.
     */
    String statusText;

    // Service that handles playback of songs.
    AudioService audioService;

    private AudioServiceReceiver audioServiceReceiver;

    /**
     * Cleared in onStop when the cache service is unbound.
     */
    boolean cacheServiceConnected;

    AudioCacheService audioCacheService;

    private SetRingtoneReceiver ringtoneReceiver;

    /**
     * -1 means the theme has not been resolved yet; onCreate resolves it once through
     * ActionBarHelper and it is then reused for the action bar and for the app name in share
     * texts.
     */
    int themeId = -1;

    /**
     * Read again from PodcastPreferences on every onStart.
     */
    private PlaybackMode playerType = PlaybackMode.STREAM;

    /**
     * One Toast reused by showToast, so a new message replaces the text of the one on screen
     * instead of queueing another toast.
     */
    private Toast toast = null;

    /**
     * bindRequested stops onStart from binding a second time while a bind is pending; onStop
     * resets both flags after unbinding, and playTrack binds whenever audioServiceConnected is
     * false.
     */
    boolean audioServiceConnected = false;
    private boolean bindRequested = false;

    /**
     * Each flag gates both the context menu entry and its handler, and shareMenuEnabled decides
     * whether the options menu keeps its share item.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;

    boolean blinkVisible = false;

    /**
     * Created with the activity, so it posts to the looper of the thread that creates it;
     * onPrepareDialog posts dialog runnables through it after a failed or impossible lookup.
     */
    private final Handler handler = new Handler();

    /**
     * Display rotation recorded in onCreate.
     */
    private int lastRotation = -1;

    /**
     * The same connection objects must be passed to bindService and unbindService, so they are
     * created once per activity instance.
     */
    private ServiceConnection audioServiceConnection = new AudioServiceConnection(this);
    private ServiceConnection cacheServiceConnection = new CacheServiceConnection3(this);

    /**
     * Drives the blinking of the current time: startTimeBlink starts it for a paused track, and
     * stopTimeBlink, the Preparing, Stopped and Playing states and onStop stop it.
     */
    ProgressTicker progressTicker = new ProgressTicker(new BlinkRunnable2(this));

    // Updates the seek bar while a track is playing
    Runnable progressUpdater = new ProgressUpdateRunnable(this);

    /**
     * Sets up the controls, action bar and list, restores saved dialog and refresh state, then
     * obtains the playlist: directly from resources when it cannot be expanded, through a LOAD
     * request when the playlist manager is idle, or by waiting for the manager's running job
     * otherwise.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.audio_list);

        // The controls stub is inflated before the buttons are looked up below, so those
        // findViewById calls find views from the music_controls layout.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // An inflated id of View.NO_ID keeps the id given in the music_controls layout
            // instead of overriding it.
            stub.setInflatedId(View.NO_ID);
            View v = stub.inflate();
            if (v == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView tv = (TextView) v.findViewById(R.id.track_title);
                if (tv != null) {
                    try {
                        tv.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException iae) {
                        // keep the default text colour
                    }
                }
            }
        }

        // The button fields are still null here, so they are looked up once and cached for
        // updatePlayPauseButtons.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton b;
        b = (ImageButton) findViewById(R.id.prev);
        if (b != null) {
            b.setOnClickListener(this);
        }
        b = (ImageButton) findViewById(R.id.next);
        if (b != null) {
            b.setOnClickListener(this);
        }

        // The shuffle and repeat indicators are clicked through their surrounding boxes, whose ids
        // onClick matches.
        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }

        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }

        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "button_grid"));
            ActionBarHelper.applyTheme(actionBar, themeId);
        }

        ListView listView = getListView();
        // Long-pressing a row now calls onCreateContextMenu with an AdapterContextMenuInfo for
        // that row.
        registerForContextMenu(listView);
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.setImage(backgroundImage, getResources(), R.drawable.audio47377_background_image);
        }

        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            // ARGB colour: alpha 0x7F, 127 of 255, lays a roughly half-transparent dark gray over
            // the background image.
            frostingView.setBackgroundColor(0x7F333333);
        }

        // True if a track info dialog was showing or loading before the restart
        boolean trackInfoPending;
        // Restores the track info dialog texts, status title and refresh flags saved by
        // onSaveInstanceState; without a bundle, no dialog is pending.
        if (icicle != null) {
            showingTrackInfo = icicle.getBoolean("ShowingTrackInfo");
            trackInfoItem = (AudioItem) icicle.getParcelable("GettingTrackInfo");
            // A lookup in progress, saved as GettingTrackInfo, or a dialog on screen both count as
            // pending.
            trackInfoPending = trackInfoItem != null || showingTrackInfo;
            trackInfoTitle = icicle.getString("TrackInfoTitle");
            trackInfoAlbum = icicle.getString("TrackInfoAlbum");
            trackInfoArtist = icicle.getString("TrackInfoArtist");
            trackInfoYear = icicle.getString("TrackInfoYear");
            trackInfoShoutcast = icicle.getString("TrackInfoShoutcast");
            trackInfoDescription = icicle.getString("TrackInfoDescription");
            trackInfoScrollY = icicle.getInt("TrackInfoScrollY", 0);

            statusText = icicle.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            // A spinner that was asked for before the menu existed is shown by onCreateOptionsMenu
            // once the refresh item is created.
            refreshInProgress = icicle.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = icicle.getBoolean("NeedRefreshAction");
            playlistExpandable = icicle.getBoolean("PlaylistIsExpandable");
        } else {
            trackInfoPending = false;
        }
        playlistNeedsSync = false;

        // When the manager is idle, this instance starts the work itself; when it is still loading
        // or expanding, the result arrives later as a broadcast to PlaylistManagerReceiver.
        if (!Audio47377_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio47377_track_types,
                                            R.array.Audio47377_track_files);
            if (playlistExpandable) {
                // Expandable playlists keep the refresh action in the options menu.
                needRefreshAction = true;
                // A pending track info dialog passes a max age of 0 instead of one day.
                if (showingTrackInfo || trackInfoPending) {
                    loadPlaylist(0L);
                } else {
                    loadPlaylist(DateUtils.DAY_IN_MILLIS);
                }
            } else {
                // A playlist that cannot be expanded is built in full right here from the four
                // resource arrays with the stored shuffle and repeat modes, and the list is filled
                // at once because no manager broadcast follows this path.
                playlist = new PlaylistBuilder(this)
                                            .setPath(PLAYLIST_CACHE_DIR)
                                            .setTracks(this,
                                               R.array.Audio47377_track_files,
                                               R.array.Audio47377_track_titles,
                                               R.array.Audio47377_track_descriptions,
                                               R.array.Audio47377_track_types)
                                            .setOrder(PlaylistOrder.AUTOMATIC)
                                            .setPlayOrder(getShuffleMode())
                                            .setRepeatMode(getRepeatMode())
                                            .setOwner(getClass().getName())
                                            .build();
                refreshList(listView);
            }
        } else {
            // With a bundle, the expandable and refresh flags restored above are kept; a spinner
            // is requested only while an expansion is running.
            if (icicle == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio47377_track_types,
                                                R.array.Audio47377_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio47377_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onCreate(this);
        VolumeHelper.setUp(this);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }
    }

    /**
     * Asks the playlist manager to load the stored playlist with the given maximum age in
     * milliseconds; PlaylistManagerReceiver handles the LOADED and NOT_LOADED answers, and
     * NOT_LOADED leads to expandPlaylist.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.action.LOAD",
                                   null,
                                   this,
                                   Audio47377_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME",
                INTERNAL_PLAYLIST_FILE);
        intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAgeMillis);
        startService(intent);
    }

    /**
     * Builds an empty playlist shell with the path, order and stored modes, hands it to the
     * manager through its static setPlaylist, then starts EXPAND with the four resource array ids
     * and a request to save afterwards; PLAYLIST_EXPANDED, or an ERROR broadcast with status
     * ERROR_EXPANDING, hides the spinner shown here.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.action.EXPAND",
                                   null,
                                   getApplicationContext(),
                                   Audio47377_PlaylistManager.class);
        Playlist newPlaylist = new PlaylistBuilder(this)
                                .setPath(PLAYLIST_CACHE_DIR)
                                .setOrder(PlaylistOrder.AUTOMATIC)
                                .setPlayOrder(getShuffleMode())
                                .setRepeatMode(getRepeatMode())
                                .setOwner(getClass().getName())
                                .build();
        if (newPlaylist != null) {
            Audio47377_PlaylistManager.setPlaylist(newPlaylist);
            intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILES_RES_ID",
                            R.array.Audio47377_track_files);
            intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.TITLES_RES_ID",
                            R.array.Audio47377_track_titles);
            intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                            R.array.Audio47377_track_descriptions);
            intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                            R.array.Audio47377_track_types);
            intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME",
                    INTERNAL_PLAYLIST_FILE);
            intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                            true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this,
                           R.string.unable_to_expand_playlist,
                           Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    /**
     * The manager takes the playlist from its static slot, so setPlaylist is called before the
     * SAVE request is started.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.action.SAVE",
                                   null,
                                   this,
                                   Audio47377_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.FILENAME",
                INTERNAL_PLAYLIST_FILE);
        Audio47377_PlaylistManager.setPlaylist(playlist);
        startService(intent);
    }

    /**
     * Creates the adapter on first use and otherwise swaps in the current playlist, restores the
     * saved scroll position, then, if a sync is pending, starts track 0 when the service is
     * stopped or is paused on another playlist. The pending flag stays set until both a playlist
     * and a service exist.
     */
    private void refreshList(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio47377));
            } else {
                PlaylistAdapter pa = (PlaylistAdapter) getListAdapter();
                if (pa != null) {
                    pa.setPlaylist(playlist);
                }
            }
            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            if (settings != null) {
                // Defaults of 0 scroll to the top the first time, before saveListPosition has
                // written anything.
                int index = settings.getInt(PREF_LIST_POS, 0);
                int top = settings.getInt(PREF_LIST_TOP, 0);
                getListView().setSelectionFromTop(index, top);
            }
            if (playlistNeedsSync) {
                if (playlist != null && audioService != null) {
                    boolean sameId = playlist.matches(audioService.getPlaylist());
                    // Example: a service paused on another playlist gives sameId false, so track 0
                    // of this one starts; paused on this same playlist, nothing starts and the
                    // pause is kept.
                    if (audioService.isStopped() || (audioService.isPaused() && !sameId)) {
                        playTrack(0);
                    }
                    playlistNeedsSync = false;
                }
            }
        }
    }

    /**
     * Hands the given playlist to the audio service, keeping the service's current track selected
     * when the service is playing from the same playlist.
     */
    private void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            // Callers assign the activity's playlist before calling, so this compares the
            // service's playlist with the new one; if they are equal, only the player state is
            // copied below.
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                if (!servicePlaylist.equals(playlist)) {
                    // A service playing an unrelated playlist is left alone entirely: neither its
                    // playlist nor its state changes.
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    // The service's own index is trusted only when it still points at the
                    // service's current item; otherwise the current item is looked up in the new
                    // playlist first by item, then by key, and -1 means not found.
                    int trackIndex = servicePlaylist.getCurrentIndex();
                    if (trackIndex == -1 ||
                            !AudioItem.isSame(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            trackIndex = newPlaylist.indexOf(currentItem);
                            if (trackIndex == -1) {
                                trackIndex = newPlaylist.indexOf(currentItem.getKey());
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }
                    // An index of -1 or out of range leaves the new playlist's own current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(trackIndex)) {
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }
                // The new playlist takes the service's playback state, so a playing or paused
                // state carries over to it.
                newPlaylist.setPlayerState(audioService.getState());
            }
            // Also reached when the service had no playlist; the new playlist is then handed over
            // without index or state changes.
            audioService.setPlaylist(newPlaylist);
            audioService.notifyPlaylistChanged();
        }
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and a file exists at the
     * cache path the service gives for it; a null or empty URI is never cached.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPath(uri)).exists();
    }

    /**
     * Any mode other than SHUFFLE, including SEQUENTIAL, shows the shuffle-off icon.
     */
    private void updateShuffleIndicator(PlayOrder playlistMode) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (playlistMode) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    void updateIndicators() {
        updateShuffleIndicator(getShuffleMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * Reads the stored mode name, with SEQUENTIAL when nothing is stored; the playlist, service
     * and SEQUENTIAL fallbacks are used only when no preferences object is returned. A stored name
     * that is not a PlayOrder constant makes valueOf throw.
     */
    final PlayOrder getShuffleMode() {
        PlayOrder shuffleMode = null;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            shuffleMode = PlayOrder.valueOf(settings.getString(PREF_PLAYLIST_MODE, PlayOrder.SEQUENTIAL.name()));
        }
        if (shuffleMode == null) {
            if (playlist != null) {
                shuffleMode = playlist.getPlayOrder();
            } else if (audioService != null) {
                shuffleMode = audioService.getPlayOrder();
            } else {
                shuffleMode = PlayOrder.SEQUENTIAL;
            }
        }
        return shuffleMode;
    }

    /**
     * Applies the mode to the activity's playlist and to the service's playlist, shuffling each at
     * most once, then updates the indicator, stores the mode and shows the toast when one is
     * given.
     */
    private void setShuffleMode(PlayOrder shuffleMode, String toastMsg) {
        if (playlist != null) {
            playlist.setPlayOrder(shuffleMode);
            if (shuffleMode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist audioServicePlaylist = null;
        if (audioService != null) {
            audioServicePlaylist = audioService.getPlaylist();
        }
        if (audioServicePlaylist != null) {
            audioServicePlaylist.setPlayOrder(shuffleMode);
            if (shuffleMode == PlayOrder.SHUFFLE) {
                if (playlist != null) {
                    // When the service's playlist already reports the same order as the activity's
                    // freshly shuffled one, it is not shuffled again, so the list and the service
                    // keep one order.
                    if (!audioServicePlaylist.hasSameOrder(playlist)) {
                        audioServicePlaylist.shuffle();
                    }
                } else {
                    audioServicePlaylist.shuffle();
                }
            }
        }
        updateShuffleIndicator(shuffleMode);
        // Save the shuffle mode
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(PREF_PLAYLIST_MODE, shuffleMode.name());
                // commit writes the change to the preference file before returning.
                editor.commit();
            }
        }
        if (toastMsg != null && toastMsg.length() > 0) {
            showToast(toastMsg);
        }
    }

    /**
     * A mode that matches no case shows the repeat-off icon, like OFF.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (repeatMode) {
                case OFF:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Same scheme as getShuffleMode: stored name, OFF by default, valueOf throws on an unknown
     * name, and the other fallbacks apply only without a preferences object.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            repeatMode = RepeatMode.valueOf(settings.getString(PREF_REPEAT_MODE, RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Unlike shuffle, the mode is set on the service itself rather than on the service's playlist,
     * then on the activity's playlist.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastMsg) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIndicator(repeatMode);
        // Save the repeat mode
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(PREF_REPEAT_MODE, repeatMode.name());
                editor.commit();
            }
        }
        if (toastMsg != null && toastMsg.length() > 0) {
            showToast(toastMsg);
        }
    }

    /**
     * Null or empty messages show nothing.
     */
    private void showToast(String messageStr) {
        if (messageStr != null && messageStr.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(messageStr);
                toast.show();
            }
        }
    }

    /**
     * Shows the pause button while this playlist is playing, otherwise the play button.
     */
    private void updatePlayPauseButtons(boolean playing) {
        // The playing flag counts only while the service plays this activity's playlist: a service
        // playing another playlist leaves the play button showing.
        boolean showPause = playing && isServiceOnThisPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (showPause) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (showPause) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only with a bound service, a playlist, and a service playlist that this playlist
     * matches.
     */
    final boolean isServiceOnThisPlaylist() {
        return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
    }

    /**
     * Turns the blinking off and forces the time visible, since the blink may have stopped with it
     * hidden; it does nothing before the time view has been looked up.
     */
    private void stopTimeBlink() {
        if (progressTicker != null && currentTimeView != null) {
            progressTicker.stopBlinking();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    void startTimeBlink() {
        if (progressTicker != null) {
            progressTicker.startBlinking();
        }
    }

    /**
     * Zeroes the seek bar, looking it up if needed, and shows 0:00.
     */
    private void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * Callback function for button click events
     *
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {
        // Play and pause go to the service as start intents, prev and next go to the service only
        // when it plays this playlist and otherwise move the playlist's own cursor, and the
        // indicator boxes toggle shuffle or cycle repeat; a null view or unknown id does nothing.
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.play) {
            // hand this playlist to the service and play its current track
            if (audioService != null) {
                // Play hands over this playlist even if the service was playing another one; the
                // index is the playlist's current one, or 0 without a playlist, and an unbound
                // service ignores the click.
                audioService.setPlaylist(playlist);
                audioService.notifyPlaylistChanged();
                Intent startIntent = new Intent(audioService.getPlayAction(),
                                                null,
                                                Audio47377.this,
                                                audioService.getClass());
                startIntent.putExtra("com.mivorio.dev341420.app388441.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                startIntent.putExtra("com.mivorio.dev341420.app388441.extra.PLAYER_TYPE", 0);
                startService(startIntent);
            }
        } else if (id == R.id.pause) {
            if (audioService != null) {
                Intent startIntent = new Intent(audioService.getPauseAction(),
                                                null,
                                                Audio47377.this,
                                                audioService.getClass());
                startService(startIntent);
            }
        } else if (id == R.id.stop) {
            if (audioService != null) {
                Intent startIntent = new Intent(audioService.getStopAction(),
                                                null,
                                                Audio47377.this,
                                                audioService.getClass());
                startService(startIntent);
            }
        } else if (id == R.id.prev) {
            // if service is assigned to this playlist call previous
            if (isServiceOnThisPlaylist()) {
                Intent startIntent = new Intent(audioService.getPreviousAction(),
                                                null,
                                                Audio47377.this,
                                                audioService.getClass());
                startService(startIntent);
            } else if (playlist != null) {
                // change the track to the previous one in the list
                playlist.moveToPrevious();
                // refresh the list to show the new current track
                BaseAdapter adapter = (BaseAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this,
                               R.string.error_no_playlist,
                               Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.next) {
            // if service is assigned to this playlist call next
            if (isServiceOnThisPlaylist()) {
                Intent startIntent = new Intent(audioService.getNextAction(),
                                                null,
                                                Audio47377.this,
                                                audioService.getClass());
                startService(startIntent);
            } else if (playlist != null) {
                // change the track to the next one in the list
                playlist.moveToNext(PlaylistAdvance.MANUAL);
                // refresh the list to show the new current track
                BaseAdapter adapter = (BaseAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this,
                               R.string.error_no_playlist,
                               Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.indicator_shuffle_box) {
            // Any mode other than SEQUENTIAL counts as on, so the toggle turns it off.
            PlayOrder shuffleMode = getShuffleMode();
            if (shuffleMode == PlayOrder.SEQUENTIAL) {
                setShuffleMode(PlayOrder.SHUFFLE, "Shuffle is on.");
            } else {
                setShuffleMode(PlayOrder.SEQUENTIAL, "Shuffle is off.");
            }
        } else if (id == R.id.indicator_repeat_box) {
            RepeatMode repeatMode = getRepeatMode();
            // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, each step with its own toast.
            switch (repeatMode) {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK,
                                  getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS,
                                  getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF,
                                  getString(R.string.repeat_is_off));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handle clicking an item in the list
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Row position plus playlistOffset gives the playlist index; a negative result plays
        // nothing.
        int selectedIndex = position + playlistOffset;
        if (selectedIndex >= 0) {
            playTrack(selectedIndex);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Handle playing selected track
     *
     * @param index index of the selected track
     */
    void playTrack(int index) {
        // Sets the playlist's current index, then reads the item from the list adapter, so the
        // adapter created by refreshList must exist; with a null item or no bound service, only
        // the playlist index changes.
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.notifyPlaylistChanged();
                // Auto-resume is turned off before the new play request, as it is for pause and
                // stop from the context menu.
                audioService.setAutoResume(false);
                // Send a message to start playing a song
                Intent startIntent = new Intent(audioService.getPlayAction(),
                                                null,
                                                Audio47377.this,
                                                audioService.getClass());
                startIntent.putExtra("com.mivorio.dev341420.app388441.extra.TRACK_INDEX", index);
                startService(startIntent);
                // Dropping the cached title view makes the next updateSeekBar look it up and set
                // the title to the service's now-playing text.
                trackTitleView = null;

                // Without a connection, the same play intent is used to bind; otherwise the seek
                // bar is refreshed at once.
                if (!audioServiceConnected) {
                    bindRequested = true;
                    bindService(startIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
                } else {
                    updateSeekBar();
                }
            }
        }
    }

    void setCurrentTime(String newTime) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(newTime);
        }
    }

    private void setTotalTime(String newTime) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(newTime);
        }
    }

    /**
     * statusText is recorded even when no title view exists, so the saved state still holds the
     * latest title.
     */
    final void setTrackTitle(String text) {
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * Example: title "Intro" with artist "R", album "A" and year "Y" gives "Intro (R, A, Y)".
     * The URI is appended when the item includes it, and the result is then formatted with the
     * listening_to string. An empty title falls back to the URI alone, or to "".
     */
    private String buildTrackLabel(AudioItem item) {
        String label = "";

        if (item != null) {
            label = item.getTitle();

            if (label != null && label.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();

                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;

                // Example: title "Intro" with only album "A" gives "Intro (A)", and with only year
                // "Y" gives "Intro (Y)"; with none of the three, no parentheses are added.
                if (hasArtist || hasAlbum || hasYear) {
                    label += " (";
                    if (hasArtist) {
                        label += artist;
                        if (hasAlbum) {
                            label += ", " + album;
                        }
                        if (hasYear) {
                            label += ", " + year;
                        }
                    } else if (hasAlbum) {
                        label += album;
                        if (hasYear) {
                            label += ", " + year;
                        }
                    } else if (hasYear) {
                        label += year;
                    }
                    label += ")";
                }

                // Remote items also carry their key after a space, as in "Intro (A)" followed by
                // the key.
                if (item.isRemote()) {
                    if (label.length() > 0) label += " ";
                    label += item.getKey();
                }
            } else {
                // With no title, the key alone is used, without any artist, album or year
                // parentheses.
                label = item.getKey();
                if (label == null || label.length() <= 0) {
                    label = "";
                } else {
                    label = item.getKey();
                }
            }
        }
        // The label is always passed through the listening_to format, even when it is "".
        label = getString(R.string.listening_to, label);
        return label;
    }

    /*
     * Create options menu from items in menu xml layout.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        // When sharing is on, the provider gets a history file name and a share intent built from
        // the track current at the time the menu is created.
        if (shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
                shareActionProvider.setShareHistoryFileName("share_history.xml");
                shareActionProvider.setShareIntent(createShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item is kept only when needed, and a spinner requested before the menu
        // existed is shown now that the item can be found.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (refreshInProgress) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the submenu entries that match the stored modes; any shuffle mode other than
        // SEQUENTIAL checks the on entry, and an unmatched repeat mode checks off.
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu subMenu = shuffleItem.getSubMenu();
            if (subMenu != null) {
                MenuItem checkedItem = subMenu.findItem(getShuffleMode() == PlayOrder.SEQUENTIAL
                        ? R.id.shuffle_mode_off
                        : R.id.shuffle_mode_on);
                if (checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }
        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu subMenu = repeatItem.getSubMenu();
            if (subMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int checkedId;
                switch (repeatMode) {
                    case OFF:
                        checkedId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        checkedId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        checkedId = R.id.repeat_mode_all;
                        break;
                    default:
                        checkedId = R.id.repeat_mode_off;
                        break;
                }
                MenuItem checkedItem = subMenu.findItem(checkedId);
                if (checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds the share text from, in order: the service's now-playing text plus the key of a
     * remote current item; else the playlist's current item label; else listening_to with the app
     * name. The no_track text never counts as a title.
     */
    private Intent createShareIntent() {
        String messageStr = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 &&
                    !title.equals(getString(R.string.no_track))) {
                messageStr = getString(R.string.listening_to, title);
            }

            AudioItem currentItem = audioService.getCurrentItem();
            if (currentItem != null) {
                if (currentItem.isRemote()) {
                    if (messageStr.length() > 0) {
                        messageStr += " ";
                    }
                    messageStr += currentItem.getKey();
                }
            }
        } else if (playlist == null || playlist.getCurrentIndex() == -1) {
            // No playlist, or no current track in it, leaves the text empty so the app name
            // fallback below applies.
            messageStr = "";
        } else {
            messageStr = buildTrackLabel(playlist.getCurrentItem());
        }
        if (messageStr.length() == 0) {
            messageStr = getString(R.string.listening_to,
                    ActionBarHelper.getAppName(this, themeId));
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, messageStr);
        return intent;
    }

    /**
     * Before the menu item exists, only refreshInProgress is set, and onCreateOptionsMenu calls
     * back here once the item is found, which then clears the flag.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        } else {
            refreshInProgress = true;
        }
    }

    /**
     * Clears the spinner and any pending request for one, so a later onCreateOptionsMenu does not
     * show it.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        refreshInProgress = false;
    }

    final void updateSeekBar() {
        // The seek bar is looked up again on each call rather than trusting the cached field.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            // The bar is enabled only while the service plays this playlist; otherwise it is
            // disabled and its progress left as it is.
            if (audioService != null && isServiceOnThisPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack()) {
                    // The bar's max is the track duration, so progress and duration share the
                    // service's unit.
                    seekBar.setMax(audioService.getDuration());
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int position = audioService.getCurrentPosition();
                    // -1 from the service means no position yet, shown as progress 0 and 0:00; the
                    // duration follows the same -1 rule.
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.formatTime(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormatter.formatTime(duration));
                    } else {
                        setTotalTime("0:00");
                    }
                    // The progress updater is posted once, with a 1000 ms delay, only while
                    // playing.
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener is set on each call, replacing the previous one.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /*
     * Handle a selection made from the options menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent startIntent = new Intent(audioService.getStopAction(),
                                                    null,
                                                    Audio47377.this,
                                                    audioService.getClass());
                    startService(startIntent);
                }
                handled = true;
                break;
            case R.id.refresh:
                saveListPosition();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;
            // Shuffle choices apply the mode but report unhandled, so ActionBarHelper and super
            // still see the item.
            case R.id.shuffle_mode_on:
                setShuffleMode(PlayOrder.SHUFFLE, null);
                handled = false;
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(PlayOrder.SEQUENTIAL, null);
                handled = false;
                break;
            case R.id.repeat_mode_off:
                // Repeat choices change nothing without a playlist and fall through as unhandled.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.goto_current_track:
                // The list is scrolled to the track the service is playing from this playlist.
                if (isServiceOnThisPlaylist() && audioService.hasCurrentTrack()) {
                    // The row is the playlist index minus playlistOffset.
                    getListView().setSelection(playlist.getCurrentIndex() - playlistOffset);
                } else {
                    Toast.makeText(this,
                                   R.string.no_current_track,
                                   Toast.LENGTH_LONG).show();
                }
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        // The || short-circuits: ActionBarHelper runs only for unhandled items, and super only if
        // it declines too.
        return handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    private void setAsSound(int index, int type) {
        // Checks, in order, mounted external storage, a playlist, a valid index, a non-live track
        // and, for ringtones, telephony; the first failure shows a toast, and only a track passing
        // all of them is sent to SetRingtoneService with its playlist folder and the sound type.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem item;
                if (playlist.isValidIndex(index)) {
                    item = playlist.getItem(index);
                } else {
                    item = null;
                }
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this,
                                       getString(R.string.unable_to_set_live_stream,
                                                 getTypeLabel(type)),
                                       Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                        // ringtones need telephony
                        Toast.makeText(this,
                                       R.string.unable_to_set_ringtone_on_wifi,
                                       Toast.LENGTH_LONG).show();
                    } else {
                        Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
                        setRingtoneIntent.putExtra("com.mivorio.dev341420.app388441.SetRingtoneService.AUDIO_ITEM", item);
                        setRingtoneIntent.putExtra("com.mivorio.dev341420.app388441.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        setRingtoneIntent.putExtra("com.mivorio.dev341420.app388441.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(setRingtoneIntent);
                    }
                } else {
                    Toast.makeText(this,
                                   R.string.error_could_not_get_selected_item,
                                   Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this,
                               R.string.error_no_playlist,
                               Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,
                           getString(R.string.unable_to_set_no_external_storage,
                                     getTypeLabel(type)),
                           Toast.LENGTH_LONG).show();
        }
    }

    private boolean hasTelephony() {
        // A missing TelephonyManager is treated as telephony present; only PHONE_TYPE_NONE counts
        // as none.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    private String getTypeLabel(int type) {
        // Only the three RingtoneManager types used by the context menu have labels; any other
        // value throws IllegalArgumentException.
        String typeLabel;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                typeLabel = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                typeLabel = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                typeLabel = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return typeLabel;
    }

    /*
     * Handle a selection made from the context menu.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Item id -1 goes to super; otherwise the item id is the row position and the group picks
        // the action. Handled groups return true even when a guard skipped the action.
        int itemId = item.getItemId();

        if (itemId != -1) {
            int index = playlistOffset + itemId;
            switch (item.getGroupId()) {
                case MENU_SET_RINGTONE:
                    if (ringtoneEnabled) {
                        setAsSound(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case MENU_SET_NOTIFICATION:
                    if (notificationEnabled) {
                        setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case MENU_SET_ALARM:
                    if (alarmEnabled) {
                        setAsSound(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case MENU_SHARE:
                    if (shareEnabled) {
                        // The share text is built for the chosen row, not for the track the
                        // service is playing.
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(index);
                            if (audioItem != null) {
                                String messageStr = buildTrackLabel(audioItem);
                                if (messageStr.length() == 0) {
                                    messageStr = getString(R.string.listening_to,
                                            ActionBarHelper.getAppName(this, themeId));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, messageStr);
                            } else {
                                Toast.makeText(this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this,
                                    R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case MENU_TRACK_INFO:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            // Storing the item before showDialog matters: onPrepareDialog reads
                            // trackInfoItem to choose and start the lookup.
                            trackInfoItem = audioItem;
                            showDialog(DIALOG_TRACK_INFO_LOADING);
                        }
                    }
                    break;
                case MENU_ENQUEUE_AND_PLAY:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null && audioItem.isDownloadable() &&
                                !audioItem.getTrackType().isLiveStream()) {
                            // Downloads go straight to the bound cache service when there is one,
                            // and the break leaves the switch; without a binding, a DOWNLOAD
                            // intent with AUTOPLAY true is started instead. The plain download
                            // case below differs only in its last argument and AUTOPLAY false.
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getKey(), false, true);
                                break;
                            }
                            Intent enqueueIntent = new Intent("com.mivorio.dev341420.app388441.AudioCache.action.DOWNLOAD",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class);
                            enqueueIntent.putExtra("com.mivorio.dev341420.app388441.extra.FROM_URI",
                                    audioItem.getKey());
                            enqueueIntent.putExtra("com.mivorio.dev341420.app388441.extra.AUTOPLAY",
                                    true);
                            startService(enqueueIntent);
                        }
                    }
                    break;
                case MENU_ENQUEUE:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null && audioItem.isDownloadable() &&
                                !audioItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getKey(), false, false);
                                break;
                            }
                            Intent enqueueIntent = new Intent("com.mivorio.dev341420.app388441.AudioCache.action.DOWNLOAD",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class);
                            enqueueIntent.putExtra("com.mivorio.dev341420.app388441.extra.FROM_URI",
                                    audioItem.getKey());
                            enqueueIntent.putExtra("com.mivorio.dev341420.app388441.extra.AUTOPLAY",
                                    false);
                            startService(enqueueIntent);
                        }
                    }
                    break;
                case MENU_CANCEL_DOWNLOAD:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getKey());
                        }
                    }
                    break;
                case MENU_PLAY_TRACK:
                    // Play and play streaming share one handler; the menu only differs in its
                    // label.
                    playTrack(index);
                    break;
                case MENU_PLAY_STREAMING:
                    playTrack(index);
                    break;
                case MENU_PAUSE_TRACK:
                    // Pause and stop act only on the row that is the current track of the playlist
                    // the service is playing; any other row is ignored.
                    if (audioService != null && playlist != null &&
                            playlist.matches(audioService.getPlaylist()) &&
                            playlist.isCurrentIndex(index)) {
                        audioService.notifyPlaylistChanged();
                        audioService.setAutoResume(false);
                        Intent startIntent = new Intent(audioService.getPauseAction(),
                                                        null,
                                                        Audio47377.this,
                                                        audioService.getClass());
                        startService(startIntent);
                    }
                    break;
                case MENU_STOP_TRACK:
                    if (audioService != null && playlist != null &&
                            playlist.matches(audioService.getPlaylist()) &&
                            playlist.isCurrentIndex(index)) {
                        audioService.notifyPlaylistChanged();
                        audioService.setAutoResume(false);
                        Intent startIntent = new Intent(audioService.getStopAction(),
                                                        null,
                                                        Audio47377.this,
                                                        audioService.getClass());
                        startService(startIntent);
                    }
                    break;
                case MENU_RESET_TRACK:
                    if (audioService != null && playlist != null) {
                        boolean updatePlaylist;
                        // On the playing track the service seeks to 0 and the cache progress is
                        // zeroed; on any other row only the cache progress is zeroed, and without
                        // a cache service nothing changes. The rows are redrawn after either
                        // change.
                        if (playlist.matches(audioService.getPlaylist()) &&
                                playlist.isCurrentIndex(index)) {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getTrackKey(index), 0);
                            }
                            updatePlaylist = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getTrackKey(index), 0);
                            updatePlaylist = true;
                        } else {
                            updatePlaylist = false;
                        }
                        if (updatePlaylist) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case MENU_DELETE_TRACK:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            // Same direct-call-or-intent pattern as download: a bound cache
                            // service deletes at once, otherwise a DELETE intent is started.
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(audioItem.getKey());
                                break;
                            }
                            Intent deleteIntent = new Intent("com.mivorio.dev341420.app388441.AudioCache.action.DELETE",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class);
                            deleteIntent.putExtra("com.mivorio.dev341420.app388441.extra.FROM_URI",
                                    audioItem.getKey());
                            startService(deleteIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Fills the row's menu: track info, sound targets and share for any valid row, then play,
     * pause, stop, reset, download, cancel and delete entries according to service, cache and
     * track state. Each entry's item id is the row position, which onContextItemSelected turns
     * back into a playlist index.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The cast holds for rows of the list registered in onCreate; an invalid index or a
        // missing playlist leaves only what super added.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = info.position + playlistOffset;

        // Setup the menu header
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(MENU_TRACK_INFO, info.position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneEnabled && hasTelephony()) {
                menu.add(MENU_SET_RINGTONE, info.position, 0,
                                                R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(MENU_SET_NOTIFICATION, info.position, 0,
                                            R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(MENU_SET_ALARM, info.position, 0,
                                                R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(MENU_SHARE, info.position, 0,
                                                R.string.audio_context_menu_share);
            }
            // Each entry below is offered only when its handler in onContextItemSelected would act
            // on this row. A remote track that would not play from the cache offers play streaming.
            if (item != null) {
                String key = item.getKey();
                // isCached is true only with a bound cache service, so getItem below is called
                // only when that service exists.
                boolean cached = isCached(key);
                if (audioService != null) {
                    // Example: a remote track with no cached copy, or one whose cached copy is not
                    // playable, shows play streaming; a local track always shows play.
                    boolean streaming = item.isRemote()
                            && !(cached && audioCacheService.getItem(key).isPlayable());
                    menu.add(streaming ? MENU_PLAY_STREAMING : MENU_PLAY_TRACK, info.position, 0,
                            streaming ? R.string.audio_context_menu_play_streaming : R.string.audio_context_menu_play);
                    if (playlist.matches(audioService.getPlaylist())
                            && playlist.isCurrentIndex(index) && audioService.hasCurrentTrack()) {
                        menu.add(MENU_PAUSE_TRACK, info.position, 0, R.string.audio_context_menu_pause);
                        menu.add(MENU_STOP_TRACK, info.position, 0, R.string.audio_context_menu_stop);
                        menu.add(MENU_RESET_TRACK, info.position, 0, R.string.audio_context_menu_reset);
                    }
                }
                // Live streams never get download entries.
                if (item.isDownloadable() && !item.getTrackType().isLiveStream()) {
                    menu.add(MENU_ENQUEUE_AND_PLAY, info.position, 0, R.string.audio_context_menu_cache);
                    menu.add(MENU_ENQUEUE, info.position, 0, R.string.audio_context_menu_download);
                }
                // Cancel appears only while this key is downloading.
                if (audioCacheService != null && audioCacheService.getStatus(key) == CacheState.DOWNLOADING) {
                    menu.add(MENU_CANCEL_DOWNLOAD, info.position, 0, R.string.audio_context_menu_cancel_download);
                }
                if (cached) {
                    menu.add(MENU_DELETE_TRACK, info.position, 0, R.string.audio_context_menu_delete);
                }
            }
        }
    }

    /**
     * The cache entries follow the playback state: run when the cache service connects and after
     * each state change. The task redraws the rows when one changed; onStop cancels it.
     */
    void refreshCacheState() {
        if (cacheStatusTask != null) {
            // cancel(true) allows the previous task to be interrupted, and the new task's activity
            // field is set before execute so it can reach the rows.
            cacheStatusTask.cancel(true);
        }
        cacheStatusTask = new PlayerCacheStatusTask();
        cacheStatusTask.activity = this;
        cacheStatusTask.execute();
    }

    private void saveListPosition() {
        // Stores the first visible row and its top offset in pixels; example: row 12 scrolled 30
        // px up stores 12 and -30, and setSelectionFromTop(12, -30) in refreshList restores the
        // same view.
        int pos = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        // An empty list has no child, so top falls back to 0.
        int top = (v == null) ? 0 : v.getTop();
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putInt(PREF_LIST_POS, pos);
                editor.putInt(PREF_LIST_TOP, top);
                if (playlist != null) {
                    editor.putString(PLAYER_STATE, playlist.getPlayerState().name());
                    editor.putInt(CURRENT_TRACK, playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * Create a dialog
     *
     * @param id dialog ID
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder;

        switch (id) {
            case DIALOG_ABOUT:
                dialog = AboutDialogFactory.createAboutDialog(this);
                break;
            case DIALOG_TRACK_INFO:
                // The inflated view is kept in trackInfoView because onPrepareDialog fills it and
                // onSaveInstanceState reads its scroll offset.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.track_info_dialog_title)
                   .setView(trackInfoView)
                   .setPositiveButton(android.R.string.ok, new DialogClickListener(this))
                   .setOnCancelListener(new DialogCancelListener(this));
                dialog = builder.create();
                break;
            case DIALOG_TRACK_INFO_LOADING:
                // An indeterminate spinner with its cancel listener attached here; the lookup
                // itself starts in onPrepareDialog.
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelTaskDialogListener(this));
                break;
            default:
                // Unknown ids go to super.
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            // Fields are applied only while showingTrackInfo is set and the view exists; each
            // section of heading, rule and text shows only with a non-empty value, and an empty
            // title shows track_has_no_title.
            if (showingTrackInfo && trackInfoView != null) {
                TextView title_tv = (TextView) trackInfoView.findViewById(
                                                                R.id.title_text);
                if (title_tv != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        title_tv.setText(trackInfoTitle);
                    } else {
                        title_tv.setText(getString(
                                                R.string.track_has_no_title));
                    }
                }

                View artist_heading = trackInfoView.findViewById(R.id.artist_heading);
                View artist_rule = trackInfoView.findViewById(R.id.artist_line);
                TextView artist_tv = (TextView) trackInfoView.findViewById(
                                                                R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artist_heading != null) {
                        artist_heading.setVisibility(View.VISIBLE);
                    }
                    if (artist_rule != null) {
                        artist_rule.setVisibility(View.VISIBLE);
                    }
                    if (artist_tv != null) {
                        artist_tv.setText(trackInfoArtist);
                        artist_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artist_heading != null) {
                        artist_heading.setVisibility(View.GONE);
                    }
                    if (artist_rule != null) {
                        artist_rule.setVisibility(View.GONE);
                    }
                    if (artist_tv != null) {
                        artist_tv.setVisibility(View.GONE);
                    }
                }

                View album_heading = trackInfoView.findViewById(R.id.album_heading);
                View album_rule = trackInfoView.findViewById(R.id.album_line);
                TextView album_tv = (TextView) trackInfoView.findViewById(
                                                                R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (album_heading != null) {
                        album_heading.setVisibility(View.VISIBLE);
                    }
                    if (album_rule != null) {
                        album_rule.setVisibility(View.VISIBLE);
                    }
                    if (album_tv != null) {
                        album_tv.setText(trackInfoAlbum);
                        album_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (album_heading != null) {
                        album_heading.setVisibility(View.GONE);
                    }
                    if (album_rule != null) {
                        album_rule.setVisibility(View.GONE);
                    }
                    if (album_tv != null) {
                        album_tv.setVisibility(View.GONE);
                    }
                }

                View year_heading = trackInfoView.findViewById(R.id.year_heading);
                View year_rule = trackInfoView.findViewById(R.id.year_line);
                TextView year_tv = (TextView) trackInfoView.findViewById(
                                                                R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (year_heading != null) {
                        year_heading.setVisibility(View.VISIBLE);
                    }
                    if (year_rule != null) {
                        year_rule.setVisibility(View.VISIBLE);
                    }
                    if (year_tv != null) {
                        year_tv.setText(trackInfoYear);
                        year_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (year_heading != null) {
                        year_heading.setVisibility(View.GONE);
                    }
                    if (year_rule != null) {
                        year_rule.setVisibility(View.GONE);
                    }
                    if (year_tv != null) {
                        year_tv.setVisibility(View.GONE);
                    }
                }

                View shoutcast_heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcast_rule = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcast_tv = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcast_heading != null) {
                        shoutcast_heading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcast_rule != null) {
                        shoutcast_rule.setVisibility(View.VISIBLE);
                    }
                    if (shoutcast_tv != null) {
                        shoutcast_tv.setText(trackInfoShoutcast);
                        shoutcast_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcast_heading != null) {
                        shoutcast_heading.setVisibility(View.GONE);
                    }
                    if (shoutcast_rule != null) {
                        shoutcast_rule.setVisibility(View.GONE);
                    }
                    if (shoutcast_tv != null) {
                        shoutcast_tv.setVisibility(View.GONE);
                    }
                }

                View description_heading = trackInfoView.findViewById(R.id.description_heading);
                View description_rule = trackInfoView.findViewById(R.id.description_line);
                TextView description_tv = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (description_heading != null) {
                        description_heading.setVisibility(View.VISIBLE);
                    }
                    if (description_rule != null) {
                        description_rule.setVisibility(View.VISIBLE);
                    }
                    if (description_tv != null) {
                        description_tv.setText(trackInfoDescription);
                        description_tv.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The runnable is posted to the scroll view, so it runs after the
                            // current work on the main thread, once the description text is set.
                            scrollView.post(new ScrollToOffsetRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (description_heading != null) {
                        description_heading.setVisibility(View.GONE);
                    }
                    if (description_rule != null) {
                        description_rule.setVisibility(View.GONE);
                    }
                    if (description_tv != null) {
                        description_tv.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_TRACK_INFO_LOADING) {
            // Picks the lookup by track kind: live streams query the stream by key, assets read
            // the file descriptor, and anything else goes to the network loader; each keeps its
            // task in trackInfoTask so onDestroy can cancel it.
            AudioItem item = trackInfoItem;

            if (item != null) {
                if (item.getTrackType().isLiveStream()) {
                    trackInfoItem = item;
                    StreamMetadataCallback metadataCallback = new StreamMetadataCallback(this, item);
                    InfoAsyncLoader metadataLoader = new InfoAsyncLoader(metadataCallback);
                    trackInfoTask = metadataLoader;
                    metadataLoader.execute(new String[]{item.getKey()});
                } else {
                    trackInfoItem = item;
                    TrackInfoCallback trackInfoCallback = new TrackInfoCallback(this, item);
                    if (item.isAsset()) {
                        MetadataTask metadataTask = new MetadataTask(trackInfoCallback);
                        trackInfoTask = metadataTask;
                        try {
                            String uri = item.getKey();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // Example: folder "music" and key "a.mp3" open asset "music/a.mp3"; a
                            // null or empty folder opens the key as is.
                            if (folder != null && !"".equals(folder))
                                uri = folder + '/' + uri;
                            metadataTask.execute(new AssetFileDescriptor[]{getAssets().openFd(uri)});
                        } catch (IOException e) {
                            // If the asset cannot be opened, the lookup state is cleared and the
                            // dialog runnable is posted for the bare item instead.
                            e.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (handler != null) {
                                handler.post(new ShowInfoDialogRunnable(this, item));
                            }
                        }
                    } else {
                        NetworkTrackInfoLoader metadataLoader = new NetworkTrackInfoLoader(trackInfoCallback);
                        trackInfoTask = metadataLoader;
                        metadataLoader.execute(new String[]{item.getKey()});
                    }
                }
            } else if (handler != null) {
                // Without an item, the error runnable is posted.
                handler.post(new ShowTrackErrorRunnable(this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the info lookup, drops the item and service references, and clears both
        // drawables of the background image.
        LifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        audioService = null;
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists reload on restart: EXPANDED expands again, SAVED loads with a
        // one-day maximum age, and any other status leaves the playlist as it is.
        if (playlistExpandable) {
            LifecycleHelper.restart();
            PlaylistStatus status = Audio47377_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list state is applied once after onRestoreInstanceState and cleared so a later
        // resume does not scroll back.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        LifecycleHelper.onResume(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept for onResume rather than applied here.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the list state in our own objects.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        // GettingTrackInfo is stored only while a lookup item exists, and onCreate treats its
        // presence as a pending dialog.
        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the live view only while the dialog is showing; otherwise
        // nothing is written and onCreate restores 0.
        if (showingTrackInfo && trackInfoView != null) {
            View v = trackInfoView.findViewById(R.id.scrollview);
            if (v != null) {
                trackInfoScrollY = v.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        // Each text is stored even when null, and getString reads null back.
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        outState.putString("StatusText", statusText);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Tell this instance of the activity that it's retained
        retainedInstance = true;
        // retainedInstance set above is cleared again in onPause.
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * When the activity starts, bind to the audio service
     */
    @Override
    protected void onStart() {
        // Binds the audio service once per start cycle, binds the cache service, registers the
        // three receivers, then refreshes the seek bar.
        super.onStart();
        LifecycleHelper.onStart(this);
        ActionBarHelper.refreshActionBar(getSupportActionBar(), themeId);
        playerType = PodcastPreferences.getPlaybackMode(this);

        // The bind is skipped while one is connected or still pending; the intent carries the
        // START action and a player type of 0.
        if (!audioServiceConnected && !bindRequested) {
            bindRequested = true;
            Intent startIntent = new Intent("com.mivorio.dev341420.app388441.audio.action.START",
                                            null,
                                            Audio47377.this,
                                            AudioService.class);
            startIntent.putExtra("com.mivorio.dev341420.app388441.extra.PLAYER_TYPE", 0);
            bindService(startIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // The cache service is bound on every start, by its explicit component, and unbound in
        // onStop.
        bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);

        // Register BroadcastReceiver to receive event updates from the AudioService
        if (audioServiceReceiver == null) {
            // Each receiver is created and registered only when its field is null; onStop
            // unregisters and nulls it, so each start registers a fresh one.
            IntentFilter audioServiceIntentFilter = new IntentFilter(
                                                    "com.mivorio.dev341420.app388441.broadcast.STATE_CHANGED");
            audioServiceIntentFilter.addAction("com.mivorio.dev341420.app388441.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioServiceIntentFilter.addAction("com.mivorio.dev341420.app388441.broadcast.POSITION_CHANGED");
            audioServiceIntentFilter.addAction("com.mivorio.dev341420.app388441.broadcast.TRACK_CHANGED");
            audioServiceIntentFilter.addAction("com.mivorio.dev341420.app388441.broadcast.ERROR");
            audioServiceIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver(Audio47377.this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, audioServiceIntentFilter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter ringtoneSetIntentFilter = new IntentFilter("com.mivorio.dev341420.app388441.SetRingtoneService.RINGTONE_SET");
            ringtoneSetIntentFilter.addAction("com.mivorio.dev341420.app388441.SetRingtoneService.ERROR");
            ringtoneSetIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver(Audio47377.this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, ringtoneSetIntentFilter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter playlistManagerIntentFilter = new IntentFilter(
                    "com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistManagerIntentFilter.addAction("com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistManagerIntentFilter.addAction("com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistManagerIntentFilter.addAction("com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistManagerIntentFilter.addAction("com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.ERROR");
            playlistManagerIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver(Audio47377.this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, playlistManagerIntentFilter);
            }
        }
        // Before the audio service connection completes, this leaves the seek bar disabled.
        updateSeekBar();
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /*
     * Unregister broadcast receivers and unbind the service.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The time blinks only while the screen shows; a paused service restarts it on return.
        progressTicker.stopBlinking();

        // Save the playlist unless the playlist manager is already saving or expanding it
        if (playlistExpandable) {
            // The save is skipped only when the manager is already saving or expanding.
            if (!Audio47377_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }
        if (cacheStatusTask != null) {
            cacheStatusTask.cancel(true);
            cacheStatusTask = null;
        }
        // The audio service is unbound only if connected; bindRequested is cleared with it so the
        // next onStart binds again.
        if (audioServiceConnected) {
            unbindService(audioServiceConnection);
            audioServiceConnected = false;
            bindRequested = false;
        }
        // Unbound unconditionally, matching the unconditional bind in onStart.
        unbindService(cacheServiceConnection);
        cacheServiceConnected = false;

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        // Views dropped here are looked up again on the next use.
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        LifecycleHelper.stop();
    }

    @Override
    protected void onPause() {
        LifecycleHelper.pause();
        LifecycleHelper.onPause(this);
        super.onPause();
        // Scroll position and player state are saved on every pause, so refreshList can restore
        // them later.
        saveListPosition();
        retainedInstance = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
    }

    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Receiver for the audio cache service's intents
     */
    public static class AudioCacheServiceReceiver extends BroadcastReceiver {
        Audio47377 activity;

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Receiver for the Audio Service's intents
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        final Audio47377 activity;

        public AudioServiceReceiver(Audio47377 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Every broadcast is ignored unless the service plays this activity's playlist.
            if (activity.isServiceOnThisPlaylist()) {
                if ("com.mivorio.dev341420.app388441.broadcast.STATE_CHANGED".equals(action)) {
                    String stateName = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.STATE");
                    // The STATE extra must be a PlaybackState constant name. A missing or unknown
                    // value makes valueOf throw, null with NullPointerException and an unknown
                    // name with IllegalArgumentException.
                    PlaybackState playerState = PlaybackState.valueOf(stateName);

                    switch (playerState) {
                        // Preparing shows the pause button, the service's now-playing title and a
                        // reset time of 0:00.
                        case Preparing:
                            if (activity.audioService != null) {
                                String title = activity.audioService.getNowPlayingText();
                                activity.setTrackTitle(title);
                            }
                            activity.updatePlayPauseButtons(true);
                            activity.stopTimeBlink();
                            if (activity.seekBar != null) {
                                activity.seekBar.setProgress(0);
                            }
                            activity.setCurrentTime("0:00");
                            break;
                        // Stopped clears the title unless it is null or already the no_track text.
                        case Stopped:
                            activity.resetSeekBar();
                            activity.updatePlayPauseButtons(false);
                            activity.stopTimeBlink();
                            if (activity.statusText != null &&
                                    !activity.statusText.equals(activity.getString(R.string.no_track))) {
                                activity.setTrackTitle("");
                            }
                            break;
                        case Playing:
                            activity.updateSeekBar();
                            activity.updatePlayPauseButtons(true);
                            activity.stopTimeBlink();
                            break;
                        case Paused:
                            // Paused shows the play button and starts the time blinking.
                            activity.updatePlayPauseButtons(false);
                            activity.startTimeBlink();
                            break;
                        default:
                            break;
                    }

                    // After any state change, cache states are refreshed and all rows redrawn.
                    activity.refreshCacheState();

                    BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.mivorio.dev341420.app388441.broadcast.POSITION_CHANGED".equals(action)) {
                    if (activity.seekBar != null) {
                        // A missing SEEK_POSITION extra gives 0.
                        int seekPosition = intent.getIntExtra("com.mivorio.dev341420.app388441.extra.SEEK_POSITION", 0);
                        activity.seekBar.setProgress(seekPosition);
                        activity.setCurrentTime(TimeFormatter.formatTime(seekPosition));
                    }
                } else if ("com.mivorio.dev341420.app388441.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    String title = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.NOW_PLAYING_TEXT");
                    // An empty title becomes the no_track text; a non-empty title while stopped is
                    // replaced with "" unless the shown text is already no_track.
                    if (title == null || title.length() == 0) {
                        title = activity.getString(R.string.no_track);
                    } else if (activity.audioService != null &&
                            activity.audioService.getState() == PlaybackState.Stopped &&
                            activity.statusText != null &&
                            !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        title = "";
                    }
                    activity.setTrackTitle(title);
                } else if (!"com.mivorio.dev341420.app388441.broadcast.TRACK_CHANGED".equals(action)
                        && "com.mivorio.dev341420.app388441.broadcast.ERROR".equals(action)) {
                    // Only ERROR actions reach this branch, and TRACK_CHANGED does nothing; a null
                    // message leaves the title unchanged.
                    String message = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.ERROR_MESSAGE");
                    if (message != null) {
                        activity.setTrackTitle(message);
                    }
                }
            }
        }
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {
        final Audio47377 activity;

        public SetRingtoneReceiver(Audio47377 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev341420.app388441.SetRingtoneService.RINGTONE_SET".equals(action)) {
            } else if ("com.mivorio.dev341420.app388441.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }

    public class PlaylistManagerReceiver extends BroadcastReceiver {
        final Audio47377 activity;

        public PlaylistManagerReceiver(Audio47377 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean needSync = true;
            String action = intent.getAction();
            if ("com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // && binds tighter than ||, so needSync turns false with no service, or with a
                // service whose playlist exists and does not match; a service with no playlist
                // keeps it true. Since a null service clears it, the needSync block below always
                // has a service.
                if (activity.audioService == null || activity.audioService.getPlaylist() != null
                        && !activity.audioService.getPlaylist().matches(activity.playlist)) {
                    needSync = false;
                }
                // Modes come from preferences, so the loaded playlist follows the user's current
                // shuffle and repeat choice rather than whatever it carried.
                RepeatMode repeatMode = activity.getRepeatMode();
                PlayOrder playOrder = activity.getShuffleMode();
                Playlist newPlaylist = Audio47377_PlaylistManager.getPlaylist();
                if (newPlaylist != null) {
                    activity.playlist = newPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playOrder);
                    activity.syncServicePlaylist(activity.playlist);
                    activity.refreshList(activity.getListView());
                    activity.updateIndicators();
                    activity.savePlaylist();
                    if (needSync) {
                        // Need to send the current track info to the service
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.notifyPlaylistChanged();
                    }
                    activity.updateSeekBar();
                    // A paused service on this playlist restarts the blinking that onStop stopped.
                    if (activity.audioService != null && activity.isServiceOnThisPlaylist()
                            && activity.audioService.getState() == PlaybackState.Paused) {
                        activity.startTimeBlink();
                    }
                }
            } else if ("com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // A failed load falls back to expanding from resources.
                activity.expandPlaylist();
            } else if ("com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                if (activity.audioService == null || activity.audioService.getPlaylist() != null
                        && !activity.audioService.getPlaylist().matches(activity.playlist)) {
                    needSync = false;
                }
                RepeatMode repeatMode = activity.getRepeatMode();
                PlayOrder playOrder = activity.getShuffleMode();
                Playlist newPlaylist = Audio47377_PlaylistManager.getPlaylist();

                if (newPlaylist != null) {
                    activity.playlist = newPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playOrder);
                    activity.syncServicePlaylist(activity.playlist);
                    activity.refreshList(activity.getListView());
                    activity.updateIndicators();
                    // Unlike LOADED, no save is sent here; the EXPAND request already asked the
                    // manager to save afterwards.
                    if (needSync) {
                        // Need to send the current track info to the service
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.notifyPlaylistChanged();
                    }
                }
                // The spinner is hidden even when no playlist came back.
                activity.hideRefreshProgress();
            } else if (!"com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                    && "com.mivorio.dev341420.app388441.Audio47377.PlaylistManager.broadcast.ERROR".equals(action)) {
                // Only ERROR broadcasts reach this block; PLAYLIST_SAVED and any other action are
                // ignored. The STATUS extra must be a PlaylistStatus constant name, or valueOf throws
                // IllegalArgumentException.
                String statusName = intent.getStringExtra("com.mivorio.dev341420.app388441.PlaylistManager.extra.STATUS");
                // A missing STATUS extra is ignored, and only ERROR_EXPANDING hides the spinner;
                // other statuses change nothing.
                if (statusName != null) {
                    PlaylistStatus cacheError = PlaylistStatus.valueOf(statusName);
                    switch (cacheError) {
                        case ERROR_EXPANDING:
                            activity.hideRefreshProgress();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}

package com.mivorio.dev341420.app388441;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * A screen's playlist: its tracks, a cursor (the current index, -1 for none), the repeat mode, the
 * play order and the player's state. The id is the playlist's folder, so each screen has its own;
 * matches() compares ids, while equality stays identity.
 */
public class Playlist implements Parcelable {
    public static final Parcelable.Creator<Playlist> CREATOR = new PlaylistCreator();

    private static final Random RANDOM = new Random();

    final String id;
    final String title;
    String folder;
    String owner;
    String description;
    String artist;
    String artwork;
    String settings;
    /**
     * When the playlist was built or expanded, in ms; the saved file carries it as its stamp, so
     * saving a loaded playlist again does not make it fresh.
     */
    long created;
    final List<AudioItem> tracks = new ArrayList<AudioItem>();
    private int currentIndex = -1;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    /**
     * Track indexes in shuffled play order; null until shuffle() runs.
     */
    private int[] order;
    private PlaybackState playerState = PlaybackState.Stopped;

    Playlist(String id, String title) {
        this.id = id;
        this.title = title;
        created = System.currentTimeMillis();
    }

    Playlist(Parcel in) {
        this(in.readString(), in.readString());
        folder = in.readString();
        owner = in.readString();
        description = in.readString();
        artist = in.readString();
        artwork = in.readString();
        settings = in.readString();
        created = in.readLong();
        in.readTypedList(tracks, AudioItem.CREATOR);
        currentIndex = in.readInt();
        repeatMode = RepeatMode.valueOf(in.readString());
        playOrder = PlayOrder.valueOf(in.readString());
        order = in.createIntArray();
        playerState = PlaybackState.valueOf(in.readString());
    }

    /**
     * True when a track of the arrays is a feed, so the playlist is loaded, expanded and saved
     * through its manager instead of being built at once. Note the order: types, then files.
     */
    static boolean isExpandable(Context context, int typesRes, int filesRes) {
        Resources res = context.getResources();
        String[] types = res.getStringArray(typesRes);
        String[] files = res.getStringArray(filesRes);
        for (int i = 0; i < files.length && i < types.length; i++) {
            if ("feed".equalsIgnoreCase(types[i])) {
                return true;
            }
        }
        return false;
    }

    String getId() {
        return id;
    }

    String getTitle() {
        return title;
    }

    String getFolder() {
        return folder;
    }

    String getDescription() {
        return description;
    }

    String getArtist() {
        return artist;
    }

    String getArtwork() {
        return artwork;
    }

    String getSettings() {
        return settings;
    }

    List<AudioItem> getTracks() {
        return tracks;
    }

    int size() {
        return tracks.size();
    }

    boolean isValidIndex(int index) {
        return index >= 0 && index < tracks.size();
    }

    /**
     * @return the item at index, or null when the index is out of range
     */
    AudioItem getItem(int index) {
        return isValidIndex(index) ? tracks.get(index) : null;
    }

    /**
     * @return the cache key of the item at index, or null when the index is out of range
     */
    String getTrackKey(int index) {
        AudioItem item = getItem(index);
        return item == null ? null : item.getKey();
    }

    /**
     * @return the index of this very item, or -1
     */
    int indexOf(AudioItem item) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the index of the first item with this key, or -1
     */
    int indexOf(String key) {
        for (int i = 0; key != null && i < tracks.size(); i++) {
            if (key.equals(tracks.get(i).getKey())) {
                return i;
            }
        }
        return -1;
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    void setCurrentIndex(int index) {
        currentIndex = index;
    }

    boolean isCurrentIndex(int index) {
        return index == currentIndex;
    }

    AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    /**
     * Moves the cursor to the next track in play order. A manual move wraps round at the end. An
     * automatic one follows the repeat mode: ONE_TRACK stays, ALL_TRACKS wraps round, and OFF
     * leaves no current track (-1) after the last one.
     */
    void moveToNext(PlaylistAdvance advance) {
        int n = tracks.size();
        boolean automatic = advance == PlaylistAdvance.AUTOMATIC;
        if (n == 0 || (automatic && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex))) {
            return;
        }
        int position = positionOf(currentIndex) + 1;
        if (position >= n) {
            if (automatic && repeatMode == RepeatMode.OFF) {
                currentIndex = -1;
                return;
            }
            position = 0;
        }
        currentIndex = indexAt(position);
    }

    /**
     * Moves the cursor to the previous track in play order, wrapping round at the start.
     */
    void moveToPrevious() {
        int n = tracks.size();
        if (n == 0) {
            return;
        }
        int position = positionOf(currentIndex) - 1;
        currentIndex = indexAt(position < 0 ? n - 1 : position);
    }

    /**
     * @return the place of the track index in play order, or -1 for an invalid index
     */
    private int positionOf(int index) {
        if (!isValidIndex(index)) {
            return -1;
        }
        if (!isShuffled()) {
            return index;
        }
        for (int position = 0; position < order.length; position++) {
            if (order[position] == index) {
                return position;
            }
        }
        return -1;
    }

    private int indexAt(int position) {
        return isShuffled() ? order[position] : position;
    }

    /**
     * In SHUFFLE a playlist not yet shuffled for its present tracks is shuffled first.
     */
    private boolean isShuffled() {
        if (playOrder != PlayOrder.SHUFFLE) {
            return false;
        }
        if (order == null || order.length != tracks.size()) {
            shuffle();
        }
        return true;
    }

    /**
     * Draws a new random play order; the tracks and the cursor stay where they are.
     */
    void shuffle() {
        int n = tracks.size();
        order = new int[n];
        for (int i = 0; i < n; i++) {
            int j = RANDOM.nextInt(i + 1);
            order[i] = order[j];
            order[j] = i;
        }
    }

    /**
     * True for the same instance and for a playlist with an equal shuffled order.
     */
    boolean hasSameOrder(Playlist other) {
        return other != null && Arrays.equals(order, other.order);
    }

    /**
     * Same playlist: same id. False for null.
     */
    boolean matches(Playlist other) {
        return other != null && TextUtils.equals(id, other.id);
    }

    RepeatMode getRepeatMode() {
        return repeatMode;
    }

    void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    PlayOrder getPlayOrder() {
        return playOrder;
    }

    void setPlayOrder(PlayOrder playOrder) {
        this.playOrder = playOrder;
    }

    PlaybackState getPlayerState() {
        return playerState;
    }

    void setPlayerState(PlaybackState playerState) {
        this.playerState = playerState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(folder);
        dest.writeString(owner);
        dest.writeString(description);
        dest.writeString(artist);
        dest.writeString(artwork);
        dest.writeString(settings);
        dest.writeLong(created);
        dest.writeTypedList(tracks);
        dest.writeInt(currentIndex);
        dest.writeString(repeatMode.name());
        dest.writeString(playOrder.name());
        dest.writeIntArray(order);
        dest.writeString(playerState.name());
    }
}

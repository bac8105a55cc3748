package com.mivorio.dev341420.app388441;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * One track of a playlist: its key (the asset file name or URL, also its cache key), title,
 * description and kind. Artist, album and year come from the file's tags and are unset until
 * something reads them.
 */
public final class AudioItem implements Parcelable {
    private static final AudioItem EMPTY = new AudioItem(null, null, null, null);

    final String key;
    final String title;
    final String description;
    final TrackType type;
    String artist;
    String album;
    String year;

    /**
     * @param type one of the *_track_types strings (asset, remote, live, feed) or a TrackType name
     */
    AudioItem(String key, String title, String description, String type) {
        this.key = key;
        this.title = title;
        this.description = description;
        this.type = type == null ? null : TrackType.valueOf(type.toUpperCase(Locale.ROOT));
    }

    private AudioItem(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
        artist = in.readString();
        album = in.readString();
        year = in.readString();
    }

    /**
     * The item that stands for "no item": it is the same as no real item.
     */
    static AudioItem empty() {
        return EMPTY;
    }

    /**
     * Null-safe: two nulls are the same, a null and an item are not.
     */
    static boolean isSame(AudioItem a, AudioItem b) {
        return a == b || (a != null && a.isSameAs(b));
    }

    /**
     * Same track: same key. The empty item has no key and is the same as none.
     */
    boolean isSameAs(AudioItem other) {
        return other != null && key != null && key.equals(other.key);
    }

    String getKey() {
        return key;
    }

    String getTitle() {
        return title;
    }

    String getDescription() {
        return description;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getYear() {
        return year;
    }

    TrackType getTrackType() {
        return type;
    }

    boolean isAsset() {
        return type == TrackType.ASSET;
    }

    /**
     * A track on a host, whose URL is worth sharing: a remote file or a live stream.
     */
    boolean isRemote() {
        return type == TrackType.REMOTE || type == TrackType.LIVE;
    }

    /**
     * Only remote files are cached and downloaded.
     */
    boolean isDownloadable() {
        return type == TrackType.REMOTE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(type == null ? null : type.name());
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(year);
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem(source);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}

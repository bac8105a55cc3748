/*
 * Keeps one CacheItem per uri. Every setter creates the entry through entry, while reads of an
 * unknown uri get the empty item and add nothing. Setting the DOWNLOADED status also marks the
 * entry saved and notifies the single listener. Each entry's six fields go in the same order to a
 * Parcel and to the cache file, so each writer and its reader must change together.
 */
package com.mivorio.dev341420.app388441;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cache entries by uri. It travels to the saver and back from the loader as a Parcelable, and
 * AudioCacheSaver and AudioCacheLoader keep it in the cache file through write and read. Methods
 * are synchronized because the screens' refresh tasks call them off the main thread.
 */
public class AudioCacheMap implements CacheStore, Parcelable {
    /**
     * A shared instance; AudioCacheService never writes into it.
     */
    public static final AudioCacheMap DEFAULT_CACHE = new AudioCacheMap();

    /**
     * Folder of the downloaded files. The map has no Context, so AudioCacheService sets it in
     * onCreate.
     */
    static String cacheDir;

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel source) {
            AudioCacheMap map = new AudioCacheMap();
            // Reads as many entries as writeToParcel counted, in the order it wrote them; a count
            // of 0 gives an empty map.
            for (int count = source.readInt(); count > 0; count--) {
                CacheItem item = map.entry(source.readString());
                item.path = source.readString();
                // The state travels as its enum name, and valueOf turns it back into the constant.
                item.state = CacheState.valueOf(source.readString());
                item.playable = source.readInt() != 0;
                item.progress = source.readInt();
                item.saved = source.readInt() != 0;
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };

    /**
     * LinkedHashMap keeps entries in the order they were first added, so the parcel and the file
     * list them in that order.
     */
    final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
    private CacheListener listener;

    public AudioCacheMap() {
    }

    /**
     * This method has no lock of its own. It is called only from synchronized methods and from the
     * creator, which works on a map no other thread holds.
     */
    private CacheItem entry(String uri) {
        CacheItem item = items.get(uri);
        if (item == null) {
            item = new CacheItem();
            items.put(uri, item);
        }
        return item;
    }

    @Override
    public synchronized CacheItem getItem(String uri) {
        CacheItem item = items.get(uri);
        // An unknown uri gets the shared empty item and is not added, so reads never grow the map.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public synchronized CacheState getStatus(String uri) {
        return getItem(uri).state;
    }

    @Override
    public synchronized boolean contains(String uri) {
        return items.containsKey(uri);
    }

    @Override
    public synchronized String getPath(String uri) {
        return getItem(uri).path;
    }

    /**
     * The uri's hash keeps names apart; its last segment keeps the file's extension.
     */
    @Override
    public String getCacheName(String uri) {
        // This reads no state, so it needs no lock. The name is the hash in hex, an underscore,
        // then the last path segment, so a uri ending in /song.mp3 gives a name ending in
        // _song.mp3.
        return Integer.toHexString(uri.hashCode()) + "_" + new File(uri).getName();
    }

    /**
     * True once a download of the entry has completed.
     */
    @Override
    public synchronized boolean isSaved(String uri) {
        return getItem(uri).saved;
    }

    @Override
    public synchronized void setPlayable(String uri, boolean playable) {
        entry(uri).playable = playable;
    }

    @Override
    public synchronized void setProgress(String uri, int progress) {
        entry(uri).progress = progress;
    }

    @Override
    public synchronized void setProgressAndStatus(String uri, int progress, CacheState status) {
        // Progress is set before the status, so a listener that reads the entry when notified
        // already sees the new progress.
        setProgress(uri, progress);
        setStatus(uri, status);
    }

    @Override
    public String getCacheDirPath() {
        return cacheDir;
    }

    @Override
    public synchronized void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setStatus(String uri, CacheState status) {
        CacheItem item = entry(uri);
        item.state = status;
        // Only this line sets saved to true, and no setter clears it, so later states leave it
        // set.
        if (status == CacheState.DOWNLOADED) {
            item.saved = true;
        }
        if (listener != null) {
            // The listener runs on the caller's thread while the map's lock is held.
            listener.onStatusChanged(uri, status);
        }
    }

    @Override
    public String generatePath(String uri) {
        return getCacheDirPath() + "/" + getCacheName(uri);
    }

    @Override
    public synchronized void setFilePath(String uri, String path) {
        entry(uri).path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        // The count goes first, so createFromParcel knows how many entries follow.
        dest.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            dest.writeString(entry.getKey());
            dest.writeString(item.path);
            dest.writeString(item.state.name());
            dest.writeInt(item.playable ? 1 : 0);
            dest.writeInt(item.progress);
            dest.writeInt(item.saved ? 1 : 0);
        }
    }

    /**
     * The cache file's form, read back by read.
     */
    synchronized void write(DataOutputStream out) throws IOException {
        // Same fields in the same order as writeToParcel, but written with writeUTF and
        // writeBoolean, the forms read expects.
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            out.writeUTF(entry.getKey());
            out.writeUTF(item.path);
            out.writeUTF(item.state.name());
            out.writeBoolean(item.playable);
            out.writeInt(item.progress);
            out.writeBoolean(item.saved);
        }
    }

    synchronized void read(DataInputStream in) throws IOException {
        // entry reuses entries already in the map, so read merges the file into the map rather
        // than replacing it.
        for (int count = in.readInt(); count > 0; count--) {
            CacheItem item = entry(in.readUTF());
            item.path = in.readUTF();
            item.state = CacheState.valueOf(in.readUTF());
            item.playable = in.readBoolean();
            item.progress = in.readInt();
            item.saved = in.readBoolean();
        }
    }
}

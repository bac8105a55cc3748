package com.mivorio.dev341420.app388441;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a screen's playlist at once on the main thread, from the four parallel resource arrays
 * (files, titles, descriptions, track types) and the stored modes; nothing is fetched. The path is
 * both the playlist's id and its assets folder.
 */
final class PlaylistBuilder {
    private String path;
    private String owner;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    private final List<AudioItem> tracks = new ArrayList<AudioItem>();

    PlaylistBuilder(Context context) {
    }

    PlaylistBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    PlaylistBuilder setTracks(Context context, int filesRes, int titlesRes, int descriptionsRes, int typesRes) {
        Resources res = context.getResources();
        String[] files = res.getStringArray(filesRes);
        String[] titles = res.getStringArray(titlesRes);
        String[] descriptions = res.getStringArray(descriptionsRes);
        String[] types = res.getStringArray(typesRes);
        for (int i = 0; i < files.length; i++) {
            tracks.add(new AudioItem(files[i], titles[i], descriptions[i], types[i]));
        }
        return this;
    }

    /**
     * AUTOMATIC, the only order, keeps the order of the arrays.
     */
    PlaylistBuilder setOrder(PlaylistOrder order) {
        return this;
    }

    PlaylistBuilder setPlayOrder(PlayOrder playOrder) {
        this.playOrder = playOrder;
        return this;
    }

    PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    PlaylistBuilder setOwner(String owner) {
        this.owner = owner;
        return this;
    }

    Playlist build() {
        Playlist playlist = new Playlist(path, null);
        playlist.folder = path;
        playlist.owner = owner;
        playlist.tracks.addAll(tracks);
        playlist.setRepeatMode(repeatMode);
        playlist.setPlayOrder(playOrder);
        return playlist;
    }
}

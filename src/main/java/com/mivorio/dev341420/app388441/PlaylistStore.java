/*
 * The store holds at most one playlist, and each instance is used for a single load or a single
 * save on a worker thread. After load(), the manager reads state and timestamp and calls
 * getPlaylist(). A save needs a store built with a playlist. The stamp is always the playlist's
 * created time, so it survives a save and load round trip.
 */
package com.mivorio.dev341420.app388441;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A playlist saved as a JSON file in the app's files directory. The file keeps the id, title,
 * folder, owner, metadata, repeat mode, play order, tracks (key, title, description, type) and
 * the playlist's creation time, which is the stamp the managers age. A missing file throws
 * FileNotFoundException; a file that is not a playlist leaves the store failed. The managers cancel
 * a load by setting state to CANCELLED from another thread.
 */
final class PlaylistStore {
    public long timestamp;
    public volatile TaskState state = TaskState.PENDING;
    private Playlist playlist;

    PlaylistStore() {
    }

    PlaylistStore(Playlist playlist) {
        this.playlist = playlist;
        // Saving writes created as well, so the file's stamp equals this timestamp.
        timestamp = playlist.created;
    }

    void load(Context context, String filename) throws IOException {
        moveTo(TaskState.RUNNING);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream in = context.openFileInput(filename);
        try {
            byte[] buffer = new byte[8192];
            // A cancel stops the copy at the next buffer of 8192 bytes.
            for (int n = in.read(buffer); n != -1 && !isCancelled(); n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        if (isCancelled()) {
            // A cancelled load parses nothing and leaves the playlist as it was.
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            // Keys that are absent come back as null through optString, which matches save()
            // leaving out null fields. The repeat mode, play order, created time, tracks, track
            // key and track type are required, and a missing one throws JSONException.
            Playlist p = new Playlist(json.optString("id", null), json.optString("title", null));
            p.folder = json.optString("folder", null);
            p.owner = json.optString("owner", null);
            p.description = json.optString("description", null);
            p.artist = json.optString("artist", null);
            p.artwork = json.optString("artwork", null);
            p.settings = json.optString("settings", null);
            // An unknown name makes valueOf throw IllegalArgumentException, which also leaves the
            // store FAILED.
            p.setRepeatMode(RepeatMode.valueOf(json.getString("repeatMode")));
            p.setPlayOrder(PlayOrder.valueOf(json.getString("playOrder")));
            // This overwrites the current time that the constructor set, so a loaded playlist
            // keeps its original age. The cursor, the shuffled order and the player state are not
            // stored, so they come back as -1, unshuffled and Stopped.
            p.created = json.getLong("created");
            JSONArray tracks = json.getJSONArray("tracks");
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject t = tracks.getJSONObject(i);
                p.tracks.add(new AudioItem(t.getString("key"), t.optString("title", null),
                        t.optString("description", null), t.getString("type")));
            }
            // The playlist is only assigned after the whole file has parsed, so a failed parse
            // leaves the field as it was, which is null for a new store.
            playlist = p;
            timestamp = p.created;
            moveTo(TaskState.DONE);
        } catch (JSONException e) {
            e.printStackTrace();
            moveTo(TaskState.FAILED);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            moveTo(TaskState.FAILED);
        }
    }

    void save(Context context, String filename) throws IOException {
        moveTo(TaskState.RUNNING);
        String text;
        try {
            JSONArray tracks = new JSONArray();
            for (AudioItem item : playlist.getTracks()) {
                tracks.put(new JSONObject().put("key", item.getKey()).put("title", item.getTitle())
                        .put("description", item.getDescription()).put("type", item.getTrackType().name()));
            }
            // A put with a null value removes the key in org.json, so null fields are left out of
            // the file.
            text = new JSONObject().put("id", playlist.getId()).put("title", playlist.getTitle())
                    .put("folder", playlist.getFolder()).put("owner", playlist.owner)
                    .put("description", playlist.getDescription()).put("artist", playlist.getArtist())
                    .put("artwork", playlist.getArtwork()).put("settings", playlist.getSettings())
                    .put("repeatMode", playlist.getRepeatMode().name()).put("playOrder", playlist.getPlayOrder().name())
                    .put("created", playlist.created).put("tracks", tracks).toString();
        } catch (JSONException e) {
            moveTo(TaskState.FAILED);
            throw new IOException(e);
        }
        // With MODE_PRIVATE, the file is replaced and not appended to.
        FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            moveTo(TaskState.FAILED);
            throw e;
        } finally {
            out.close();
        }
        // A cancel during save does not stop the write; it only keeps the state CANCELLED.
        moveTo(TaskState.DONE);
    }

    /**
     * @return the playlist loaded, or null when none was
     */
    Playlist getPlaylist(Context context) {
        // The context is not used.
        return playlist;
    }

    /**
     * A cancelled store stays cancelled.
     */
    private void moveTo(TaskState next) {
        if (state != TaskState.CANCELLED) {
            state = next;
        }
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    boolean isFailed() {
        return state == TaskState.FAILED;
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }
}

/*
 * A one-shot task: the setters and addTracks are chained to fill the fields and the track list,
 * then build() runs once on a worker thread, while cancel() may be called from any thread. The
 * state goes PENDING, RUNNING, then DONE or FAILED. CANCELLED is sticky, and build() checks for it
 * before starting, after each track, inside the feed parse and before finishing. The isPending and
 * isRunning methods let the owner tell whether a task has not started or is still working.
 */
package com.mivorio.dev341420.app388441;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Expands a playlist on a manager's worker thread: the tracks given are kept, except that each
 * feed track is replaced by one remote track per item enclosure of its RSS 2.0 feed, fetched over
 * HTTP, with the item's title and description. The result keeps the id and title, and the id as
 * its folder. build() returns null when a feed cannot be had or the work is cancelled.
 */
final class PlaylistExpander {
    /**
     * Applies to the connect and the read separately, so one feed can take up to about 30 s before
     * failing.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private final String id;
    private final String title;
    private String description;
    private String artist;
    private String artwork;
    private String settings;
    private final List<AudioItem> tracks = new ArrayList<AudioItem>();
    /**
     * The field is volatile so isCancelled() sees a cancel from another thread without taking the
     * lock.
     */
    private volatile TaskState state = TaskState.PENDING;

    PlaylistExpander(String id, String title) {
        this.id = id;
        this.title = title;
    }

    PlaylistExpander setTracks(List<AudioItem> tracks) {
        // Only the references are copied into the expander's own list, so later changes to the
        // caller's list do not reach the build.
        this.tracks.clear();
        this.tracks.addAll(tracks);
        return this;
    }

    PlaylistExpander setDescription(String description) {
        this.description = description;
        return this;
    }

    PlaylistExpander setArtist(String artist) {
        this.artist = artist;
        return this;
    }

    PlaylistExpander setArtwork(String artwork) {
        this.artwork = artwork;
        return this;
    }

    PlaylistExpander setSettings(String settings) {
        this.settings = settings;
        return this;
    }

    /**
     * Appends one track per index of the four parallel arrays.
     */
    PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
        // The files array sets the count; each of the other arrays must be at least as long.
        for (int i = 0; i < files.length; i++) {
            tracks.add(new AudioItem(files[i], titles[i], descriptions[i], types[i]));
        }
        return this;
    }

    Playlist build() {
        // A cancel before build() starts returns null without any network work.
        if (!moveTo(TaskState.RUNNING)) {
            return null;
        }
        Playlist playlist = new Playlist(id, title);
        playlist.folder = id;
        playlist.description = description;
        playlist.artist = artist;
        playlist.artwork = artwork;
        playlist.settings = settings;
        for (AudioItem track : tracks) {
            if (track.getTrackType() != TrackType.FEED) {
                playlist.tracks.add(track);
            } else if (!addFeedItems(track.getKey(), playlist.tracks)) {
                // When the task was already cancelled, the state stays CANCELLED and not FAILED;
                // null is returned either way.
                moveTo(TaskState.FAILED);
                return null;
            }
            // A cancel that stopped the feed parse early lets addFeedItems return true with a
            // partial list; this check turns that into null.
            if (isCancelled()) {
                return null;
            }
        }
        // A cancel that lands after the last check still wins here, and the finished playlist is
        // dropped.
        return moveTo(TaskState.DONE) ? playlist : null;
    }

    private boolean addFeedItems(String feedUrl, List<AudioItem> out) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(feedUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Any answer other than 200 counts as a failure, and the whole build fails.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(in, null);
            String itemTitle = null;
            String itemDescription = null;
            String itemUrl = null;
            boolean inItem = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && !isCancelled(); event = parser.next()) {
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG && "item".equals(name)) {
                    inItem = true;
                    itemTitle = null;
                    itemDescription = null;
                    itemUrl = null;
                } else if (event == XmlPullParser.START_TAG && inItem && "title".equals(name)) {
                    itemTitle = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && inItem && "description".equals(name)) {
                    itemDescription = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && inItem && "enclosure".equals(name)) {
                    itemUrl = parser.getAttributeValue(null, "url");
                } else if (event == XmlPullParser.END_TAG && "item".equals(name)) {
                    inItem = false;
                    if (itemUrl != null) {
                        // An item with no enclosure url is skipped; a missing title or description
                        // stays null.
                        out.add(new AudioItem(itemUrl, itemTitle, itemDescription, "remote"));
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Moves to the next state unless cancelled, so a cancel always wins.
     */
    private synchronized boolean moveTo(TaskState next) {
        if (state == TaskState.CANCELLED) {
            return false;
        }
        state = next;
        return true;
    }

    synchronized void cancel() {
        state = TaskState.CANCELLED;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }
}

/*
 * Checks Playlist on the playlist that build makes from the Audio47347 resource arrays. The tests
 * cover cursor movement and wrapping, the repeat modes, shuffle coverage and order comparison,
 * matching by id against finding items by identity or key, and a parcel round trip. Each test
 * builds fresh playlists, so no playlist state carries from one test to the next.
 */
package com.mivorio.dev341420.app388441;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/**
 * The playlist rules the screens rely on, on Audio47347's playlist as the screen builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call makes a new Playlist with the same four tracks, sequential order and repeat OFF,
     * so a test that needs other modes sets them on the result.
     */
    private Playlist build(String path) {
        return new PlaylistBuilder(app).setPath(path)
                .setTracks(app, R.array.Audio47347_track_files, R.array.Audio47347_track_titles,
                        R.array.Audio47347_track_descriptions, R.array.Audio47347_track_types)
                .setOrder(PlaylistOrder.AUTOMATIC).setPlayOrder(PlayOrder.SEQUENTIAL)
                .setRepeatMode(RepeatMode.OFF).setOwner("Audio47347").build();
    }

    @Test
    public void cursorMovesWrapByHandAndFollowTheRepeatModeWhenAutomatic() {
        Playlist p = build("a");
        // A new playlist has no current track yet: the index is -1 and the item is null.
        assertEquals(-1, p.getCurrentIndex());
        assertNull(p.getCurrentItem());
        p.moveToNext(PlaylistAdvance.MANUAL);
        assertEquals(0, p.getCurrentIndex());
        // Moving back from the first track wraps to the last, index 3, which is a live stream.
        p.moveToPrevious();
        assertEquals(3, p.getCurrentIndex());
        assertTrue(p.getCurrentItem().getTrackType().isLiveStream());
        // A manual move wraps from the last track to 0 even though repeat is OFF.
        p.moveToNext(PlaylistAdvance.MANUAL);
        assertEquals(0, p.getCurrentIndex());

        p.setCurrentIndex(3);
        p.setRepeatMode(RepeatMode.ONE_TRACK);
        // An automatic advance follows the repeat mode. ONE_TRACK stays on 3, ALL_TRACKS wraps 3
        // to 0, and OFF past the end leaves no current track (-1).
        p.moveToNext(PlaylistAdvance.AUTOMATIC);
        assertEquals(3, p.getCurrentIndex());
        p.setRepeatMode(RepeatMode.ALL_TRACKS);
        p.moveToNext(PlaylistAdvance.AUTOMATIC);
        assertEquals(0, p.getCurrentIndex());
        p.setCurrentIndex(3);
        p.setRepeatMode(RepeatMode.OFF);
        p.moveToNext(PlaylistAdvance.AUTOMATIC);
        assertEquals(-1, p.getCurrentIndex());

        // Lookups outside 0..size-1 give null rather than throwing, and size itself is not a valid
        // index.
        assertNull(p.getItem(4));
        assertNull(p.getItem(-1));
        assertFalse(p.isValidIndex(p.size()));
    }

    @Test
    public void shuffleVisitsEveryTrackOnceAndOrdersCompare() {
        Playlist p = build("a");
        // Starting from index -1, size manual moves collect one index each; a set as large as size
        // means no track was visited twice.
        p.setPlayOrder(PlayOrder.SHUFFLE);
        p.shuffle();
        Set<Integer> seen = new HashSet<Integer>();
        for (int i = 0; i < p.size(); i++) {
            p.moveToNext(PlaylistAdvance.MANUAL);
            seen.add(p.getCurrentIndex());
        }
        assertEquals(p.size(), seen.size());
        // A shuffled playlist has the same order as itself but not as a fresh sequential one,
        // while two fresh builds compare equal.
        assertTrue(p.hasSameOrder(p));
        assertFalse(p.hasSameOrder(build("a")));
        assertTrue(build("a").hasSameOrder(build("a")));
    }

    @Test
    public void playlistsMatchByIdAndItemsAreFoundByIdentityThenKey() {
        // matches goes by the id from the path, so two builds from one path match without being
        // equals, and a different path or null does not match.
        Playlist p = build("Audio47347/playlist_388441_341420_47347");
        Playlist same = build("Audio47347/playlist_388441_341420_47347");
        assertTrue(p.matches(same));
        assertNotEquals(p, same);
        assertFalse(p.matches(build("Audio47377/playlist_388441_341420_47377")));
        assertFalse(p.matches(null));

        // indexOf(item) goes by identity, so an equal item from another playlist is not found,
        // while indexOf(key) finds it at 2.
        AudioItem copy = same.getItem(2);
        assertEquals(-1, p.indexOf(copy));
        assertEquals(2, p.indexOf(copy.getKey()));
        assertTrue(AudioItem.isSame(p.getItem(2), copy));
        assertFalse(AudioItem.isSame(p.getItem(2), AudioItem.empty()));
        assertTrue(p.getItem(2).isDownloadable());
        assertTrue(p.getItem(0).getTrackType().isLocal());

        // isExpandable gives true for the Audio47377 arrays and false for the Audio47347 ones.
        assertTrue(Playlist.isExpandable(app, R.array.Audio47377_track_types, R.array.Audio47377_track_files));
        assertFalse(Playlist.isExpandable(app, R.array.Audio47347_track_types, R.array.Audio47347_track_files));
    }

    @Test
    public void parcelRoundTripKeepsTracksCursorModesAndOrder() {
        // Each piece of state is set away from what build gives, so its survival through the
        // parcel is actually tested.
        Playlist p = build("Audio47347/playlist_388441_341420_47347");
        p.setCurrentIndex(2);
        p.setRepeatMode(RepeatMode.ALL_TRACKS);
        p.setPlayOrder(PlayOrder.SHUFFLE);
        p.shuffle();
        p.setPlayerState(PlaybackState.Paused);
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end; it is rewound so the read starts from
        // the first value.
        parcel.setDataPosition(0);
        Playlist q = Playlist.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(q.matches(p));
        assertEquals(p.getFolder(), q.getFolder());
        assertEquals(p.size(), q.size());
        // q's items are compared field by field with p's, since they come out of the parcel.
        for (int i = 0; i < p.size(); i++) {
            assertTrue(q.getItem(i).isSameAs(p.getItem(i)));
            assertEquals(p.getItem(i).getTitle(), q.getItem(i).getTitle());
            assertEquals(p.getItem(i).getDescription(), q.getItem(i).getDescription());
            assertEquals(p.getItem(i).getTrackType(), q.getItem(i).getTrackType());
        }
        // Beyond the tracks, the cursor, the repeat mode, the play order, the shuffled order and
        // the player state all come back.
        assertEquals(2, q.getCurrentIndex());
        assertEquals(RepeatMode.ALL_TRACKS, q.getRepeatMode());
        assertEquals(PlayOrder.SHUFFLE, q.getPlayOrder());
        assertTrue(q.hasSameOrder(p));
        assertEquals(PlaybackState.Paused, q.getPlayerState());
    }
}

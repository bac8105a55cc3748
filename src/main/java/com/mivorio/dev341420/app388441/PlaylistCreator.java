package com.mivorio.dev341420.app388441;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a Playlist through its Parcel constructor and makes Playlist
 * arrays of the requested size with every slot null.
 */
final class PlaylistCreator implements Parcelable.Creator<Playlist> {
    PlaylistCreator() {
    }

    @Override
    public final Playlist createFromParcel(Parcel source) {
        return new Playlist(source);
    }

    @Override
    public final Playlist[] newArray(int size) {
        return new Playlist[size];
    }
}

package com.mivorio.dev341420.app388441;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per track of the playlist, in playlist order: the track's title, and for the current
 * track the player's state after it, e.g. "Morning Tone (Playing)". With no playlist the list is
 * empty. The row layout is a single TextView.
 */
final class PlaylistAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int rowLayout;
    private Playlist playlist;

    PlaylistAdapter(Context context, Playlist playlist, int rowLayout) {
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.rowLayout = rowLayout;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist == null ? 0 : playlist.size();
    }

    @Override
    public AudioItem getItem(int position) {
        return playlist == null ? null : playlist.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(rowLayout, parent, false));
        AudioItem item = getItem(position);
        String text = item == null ? "" : item.getTitle();
        if (playlist != null && playlist.isCurrentIndex(position)) {
            text += " (" + playlist.getPlayerState().name() + ")";
        }
        row.setText(text);
        return row;
    }
}

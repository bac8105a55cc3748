/*
 * Receives loaded track metadata, closes the loading dialog, fills the activity's track info
 * fields from the item and the TrackInfo, and then opens the track info dialog.
 */
package com.mivorio.dev341420.app388441;

final class Audio48542MetadataListener
    implements TrackInfoCallback3
{
    final Audio47377 activity;
    final AudioItem item;

    Audio48542MetadataListener(Audio47377 audio, AudioItem item)
    {
        activity=audio;
        this.item = item;
    }

    @Override
    public void onMetadataLoaded(TrackInfo trackInfo)
    {
        activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        activity.trackInfoItem = null;
        activity.trackInfoTitle = item.getTitle();
        // A null TrackInfo still opens the dialog, with blank artist and album fields so nothing
        // from a previous item shows.
        if(trackInfo != null)
        {
            activity.trackInfoArtist = trackInfo.getArtist();
            activity.trackInfoAlbum = trackInfo.getAlbum();
            activity.trackInfoYear = trackInfo.getGenre();
        } else
        {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // The scroll offset is reset to 0 so the dialog opens at the top, and every field is set
        // before showDialog builds the dialog from them.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.trackInfoTask = null;
        activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
    }
}

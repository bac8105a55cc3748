package com.mivorio.dev341420.app388441;

final class Audio48542MetadataListener
    implements TrackInfoCallback3
{
    final Audio48542 activity;
    final AudioItem item;

    Audio48542MetadataListener(Audio48542 audio, AudioItem item1)
    {
        activity=audio;
        item = item1;
    }

    /**
     * Runs when a track info lookup ends. A null result still opens dialog 2, with artist, album
     * and genre set to blank strings instead of null.
     */
    @Override
    public void onMetadataLoaded(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        activity.finishTrackInfoRequest();
        activity.infoTitle = item.getTitle();
        if(trackinfo != null)
        {
            activity.infoArtist = trackinfo.getArtist();
            activity.infoAlbum = trackinfo.getAlbum();
            activity.infoGenre = trackinfo.getGenre();
        } else
        {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
        }
        // Always emptied, so stats from an earlier stream lookup are not kept.
        activity.infoStreamStats = "";
        activity.infoLocation = item.getLocation();
        activity.prepareTrackInfoDialog();
        // The cancel and OK listeners set this back to false.
        activity.infoDialogShown = true;
        activity.clearTrackInfoTask();
        activity.showDialog(2);
    }
}

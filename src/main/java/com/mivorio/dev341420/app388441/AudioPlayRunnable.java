package com.mivorio.dev341420.app388441;

final class AudioPlayRunnable
    implements Runnable
{

	final Audio48540 activity;
    final AudioItem item;
    AudioPlayRunnable(Audio48540 audio, AudioItem item1)
    {
    	activity=audio;
        item = item1;
    }

    /**
     * Opens dialog 2 with only the title and location known. The other info fields are blanked so
     * nothing from a previous item remains.
     */
    public void run()
    {
        activity.removeDialog(3);
        activity.finishTrackInfoRequest();
        activity.clearTrackInfoTask();
        activity.infoTitle = item.getTitle();
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoStreamStats = "";
        activity.infoLocation = item.getLocation();
        activity.prepareTrackInfoDialog();
        activity.infoDialogShown = true;
        activity.showDialog(2);
    }
}

package com.mivorio.dev341420.app388441;

final class AudioPlayRunnable
    implements Runnable
{

	final Audio47377 activity;
    final AudioItem item;
    AudioPlayRunnable(Audio47377 audio, AudioItem track)
    {
    	activity=audio;
        item = track;
    }

    /**
     * Opens dialog 2 with only the title and description known. The other info fields are blanked so
     * nothing from a previous item remains.
     */
    public void run()
    {
        activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
        activity.trackInfoItem = null;
        activity.trackInfoTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
    }
}

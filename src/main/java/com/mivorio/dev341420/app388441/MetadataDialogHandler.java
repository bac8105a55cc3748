/*
 * Callback for a stream metadata lookup. It dismisses the loading dialog, fills the activity's
 * track-info fields from the item and the returned StreamInfo, and shows the track-info dialog.
 */
package com.mivorio.dev341420.app388441;

final class MetadataDialogHandler implements MetadataCallback
{
	final Audio47377 audio;
	final AudioItem item;

	MetadataDialogHandler(Audio47377 audio, AudioItem item)
	{
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(StreamInfo info)
	{
		audio.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
		audio.trackInfoItem = null;
		// A null or empty StreamInfo falls back to the item's title alone and a blank status text.
		if (info != null && info != StreamInfo.empty())
		{
			String sep = System.getProperty("line.separator");
			// A non-empty song title goes below the item title after a blank line, for example
			// "Station", two separators, then "Song".
			if (info.getSongTitle().length() > 0)
				audio.trackInfoTitle = item.getTitle() + sep + sep + info.getSongTitle();
			else
				audio.trackInfoTitle = item.getTitle();
			// A status of 0 reads as offline and any other value as online. Listener counts and
			// bitrate follow, one per line.
			audio.trackInfoShoutcast = (info.getStatus() == 0 ? audio.getString(R.string.metadata_status_offline) : audio.getString(R.string.metadata_status_online)) + sep +
					audio.getString(R.string.metadata_current_listeners, info.getCurrentListeners(), info.getUniqueListeners()) + sep +
					audio.getString(R.string.metadata_peak_listeners, info.getPeakListeners()) + sep +
					audio.getString(R.string.metadata_max_listeners, info.getMaxListeners()) + sep +
					audio.getString(R.string.metadata_bitrate, info.getBitrate());
		}
		else
		{
			audio.trackInfoTitle = item.getTitle();
			audio.trackInfoShoutcast = "";
		}
		audio.trackInfoAlbum = "";
		audio.trackInfoArtist = "";
		audio.trackInfoYear = "";
		audio.trackInfoDescription = item.getDescription();
		audio.trackInfoScrollY = 0;
		// Set before showDialog so onPrepareDialog sees the loaded state.
		audio.showingTrackInfo = true;
		audio.trackInfoTask = null;
		audio.showDialog(Audio47377.DIALOG_TRACK_INFO);
	}
}

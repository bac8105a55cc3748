package com.mivorio.dev341420.app388441;

/**
 * Fills the info fields from stream metadata, then replaces dialog 3 with dialog 2.
 */
final class MetadataLoadedCallbackV2 implements MetadataCallback {
	final Audio47040 activity;
	final AudioItem item;
	
	MetadataLoadedCallbackV2(Audio47040 context, AudioItem ai) {
		activity = context;
		item = ai;
	}

	@Override
	public void onMetadataLoaded(StreamMetadata meta) {
		activity.removeDialog(3);
		activity.clearTrackInfoTask();
		// Identity comparison, so only the exact object returned by empty() counts as empty.
		if((meta != null) && (meta != StreamMetadata.empty()))
		{
			String sep = System.getProperty("line.separator");
			
			// With a song title, the result is the title, a blank line and the song, e.g. "Radio",
			// "", "Song".
			if(meta.getSongTitle().length() > 0)
				activity.infoTitle = item.getTitle() + sep + sep + meta.getSongTitle();
			else
				activity.infoTitle = item.getTitle();
			
			StringBuffer buff = new StringBuffer();
			// Five lines: online or offline (status != 0 means online), current and unique
			// listeners, peak, max, bitrate.
			buff.append(meta.getStreamStatus() != 0 ? 
										activity.getString(R.string.metadata_status_online) : 
										activity.getString(R.string.metadata_status_offline));
			buff.append(sep);
			buff.append(activity.getString(R.string.metadata_current_listeners, meta.getCurrentListeners(), meta.getUniqueListeners()));
			buff.append(sep);
			buff.append(activity.getString(R.string.metadata_peak_listeners, meta.getPeakListeners()));
			buff.append(sep);
			buff.append(activity.getString(R.string.metadata_max_listeners, meta.getMaxListeners()));
			buff.append(sep);
			buff.append(activity.getString(R.string.metadata_bitrate, meta.getBitrate()));
			
			activity.infoStatus = buff.toString();
		}
		else
		{
			activity.infoTitle = item.getTitle();
			activity.infoStatus = "";
		}
		
		// These fields persist on the activity, so they are cleared to hide values from an earlier
		// dialog.
		activity.infoArtist = "";
		activity.infoAlbum = "";
		activity.infoGenre = "";
		
		activity.infoDescription = item.getDescription();
		
		activity.resetScrollOffset();
		activity.infoDialogShowing = true;
        activity.restoreOrientation();
        activity.showDialog(2);
	}
}

/*
 * Turns loaded stream metadata into the activity's track-info fields and opens the track-info
 * dialog. It first drops the loading dialog and the pending item. It then builds the title and a
 * multi-line status text, blanks artist, album and year, and takes the description from the item.
 * It resets the scroll to 0 and sets showingTrackInfo before showDialog.
 */
package com.mivorio.dev341420.app388441;

final class MetadataLoadedCallback implements MetadataCallback {
	final Audio47377 activity;
	final AudioItem item;
	
	MetadataLoadedCallback(Audio47377 context, AudioItem item) {
		activity = context;
		this.item = item;
	}

	@Override
	public void onMetadataLoaded(StreamInfo meta) {
		activity.removeDialog(Audio47377.DIALOG_TRACK_INFO_LOADING);
		activity.trackInfoItem = null;
		// A null result, or the StreamInfo.empty() instance compared by reference, falls back to
		// the item title and an empty status text.
		if((meta != null) && (meta != StreamInfo.empty()))
		{
			String sep = System.getProperty("line.separator");
			
			// A non-empty song title goes after a blank line: item title, separator, separator,
			// song title.
			if(meta.getSongTitle().length() > 0)
				activity.trackInfoTitle = item.getTitle() + sep + sep + meta.getSongTitle();
			else
				activity.trackInfoTitle = item.getTitle();
			
			StringBuffer buff = new StringBuffer();
			// Any nonzero status counts as online. Five lines follow, joined by the system line
			// separator: status, current and unique listeners, peak, max, and bitrate.
			buff.append(meta.getStatus() != 0 ? 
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
			
			activity.trackInfoShoutcast = buff.toString();
		}
		else
		{
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		
		activity.trackInfoDescription = item.getDescription();
		
		// Scroll position is reset so the new dialog opens at the top.
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
        activity.trackInfoTask = null;
        activity.showDialog(Audio47377.DIALOG_TRACK_INFO);
	}
}

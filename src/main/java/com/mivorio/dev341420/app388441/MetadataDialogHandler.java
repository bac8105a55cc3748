package com.mivorio.dev341420.app388441;

final class MetadataDialogHandler implements MetadataCallback
{
	final Audio46800 audio;
	final AudioItem item;

	MetadataDialogHandler(Audio46800 audio, AudioItem item)
	{
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onMetadataReceived(StreamInfo info)
	{
		// Dialog 3 is removed first; dialog 2 is shown only after every field is set.
		audio.removeDialog(3);
		audio.saveUserSettings();
		// StreamInfo.empty() is a sentinel compared by identity.
		if (info != null && info != StreamInfo.empty())
		{
			String sep = System.getProperty("line.separator");
			if (info.getStreamTitle().length() > 0)
				audio.metadataTitle = (new StringBuilder()).append(item.getTitle()).append(sep).append(sep).append(info.getStreamTitle()).toString();
			else
				audio.metadataTitle = item.getTitle();
			// Status 0 means offline and any other value means online. Each line after it holds
			// one listener count or the bitrate.
			audio.metadataStatus = (new StringBuilder()).append(info.getStatus() == 0 ? audio.getString(R.string.metadata_status_offline) : audio.getString(R.string.metadata_status_online)).append(sep).append(audio.getString(R.string.metadata_current_listeners, new Object[] {
                    Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())
                })).append(sep).append(audio.getString(R.string.metadata_peak_listeners, new Object[] {
                    Integer.valueOf(info.getPeakListeners())
                })).append(sep).append(audio.getString(R.string.metadata_max_listeners, new Object[] {
                    Integer.valueOf(info.getMaxListeners())
                })).append(sep).append(audio.getString(R.string.metadata_bitrate, new Object[] {
                    Integer.valueOf(info.getBitrate())
                })).toString();
		}
		else
		{
			audio.metadataTitle = item.getTitle();
			audio.metadataStatus = "";
		}
		// Streams carry no album, artist or genre, so these are always cleared.
		audio.metadataAlbum = "";
		audio.metadataArtist = "";
		audio.metadataGenre = "";
		audio.metadataSource = item.getUrl();
		audio.updateMetadataUI();
		// Set before onMetadataReady so the callback sees the loaded state.
		audio.metadataLoaded = true;
		audio.onMetadataReady();
		audio.showDialog(2);
	}
}

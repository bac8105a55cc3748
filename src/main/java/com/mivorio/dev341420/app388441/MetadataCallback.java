package com.mivorio.dev341420.app388441;

/** Receives a live stream's status on the UI thread; StreamInfo.empty() when it could not be read. */
interface MetadataCallback {

  void onMetadataLoaded(StreamInfo streamInfo);
}

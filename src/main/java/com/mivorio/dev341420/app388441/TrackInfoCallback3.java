package com.mivorio.dev341420.app388441;

/** Receives a track's tags on the UI thread; null when they could not be read. */
interface TrackInfoCallback3 {

  void onMetadataLoaded(TrackInfo trackInfo);
}

package com.mivorio.dev341420.app388441;

/** A live stream server's status: the fields of its SHOUTcast v1 status line. */
final class StreamInfo {

  private static final StreamInfo EMPTY = new StreamInfo(0, 0, 0, 0, 0, 0, "");

  private final int currentListeners;
  private final int status;
  private final int peakListeners;
  private final int maxListeners;
  private final int uniqueListeners;
  private final int bitrate;
  private final String songTitle;

  StreamInfo(int currentListeners, int status, int peakListeners, int maxListeners,
      int uniqueListeners, int bitrate, String songTitle) {
    this.currentListeners = currentListeners;
    this.status = status;
    this.peakListeners = peakListeners;
    this.maxListeners = maxListeners;
    this.uniqueListeners = uniqueListeners;
    this.bitrate = bitrate;
    this.songTitle = songTitle;
  }

  /** The shared instance that stands for "no status"; callers compare it by identity. */
  static StreamInfo empty() {
    return EMPTY;
  }

  /** 0 when the stream is offline. */
  int getStatus() {
    return status;
  }

  int getCurrentListeners() {
    return currentListeners;
  }

  int getUniqueListeners() {
    return uniqueListeners;
  }

  int getPeakListeners() {
    return peakListeners;
  }

  int getMaxListeners() {
    return maxListeners;
  }

  int getBitrate() {
    return bitrate;
  }

  /** Never null; empty when the server names no song. */
  String getSongTitle() {
    return songTitle;
  }
}

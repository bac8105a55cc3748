/*
 * Holds a track's six tag strings in final fields set once by the constructor. The shared empty
 * instance fills every tag with an empty string rather than null. The duration is stored but has
 * no getter here.
 */
package com.mivorio.dev341420.app388441;

/** A track's tags; a tag that is missing is null. */
final class TrackInfo {

  /**
   * One instance serves every caller of empty().
   */
  private static final TrackInfo EMPTY = new TrackInfo("", "", "", "", "", "");

  private final String title;
  private final String artist;
  private final String album;
  private final String year;
  private final String duration;
  private final String genre;

  TrackInfo(String title, String artist, String album, String year, String duration, String genre) {
    this.title = title;
    this.artist = artist;
    this.album = album;
    this.year = year;
    this.duration = duration;
    this.genre = genre;
  }

  /** The shared instance with every tag empty. */
  static TrackInfo empty() {
    return EMPTY;
  }

  String getTitle() {
    return title;
  }

  String getArtist() {
    return artist;
  }

  String getAlbum() {
    return album;
  }

  String getYear() {
    return year;
  }

  String getGenre() {
    return genre;
  }
}

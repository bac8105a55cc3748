/*
 * Each setter stores one tag and returns the builder so calls chain; build passes all six fields
 * to TrackInfo.
 */
package com.mivorio.dev341420.app388441;

/** Collects a track's tags one by one into a TrackInfo. */
final class MetadataBuilder {

  private String title;
  private String artist;
  private String album;
  private String year;
  private String duration;
  private String genre;

  MetadataBuilder title(String value) {
    title = value;
    return this;
  }

  MetadataBuilder artist(String value) {
    artist = value;
    return this;
  }

  MetadataBuilder album(String value) {
    album = value;
    return this;
  }

  MetadataBuilder year(String value) {
    year = value;
    return this;
  }

  MetadataBuilder duration(String value) {
    duration = value;
    return this;
  }

  MetadataBuilder genre(String value) {
    genre = value;
    return this;
  }

  /**
   * Any tag never set reaches TrackInfo as null; calling a setter twice keeps the last value.
   */
  TrackInfo build() {
    return new TrackInfo(title, artist, album, year, duration, genre);
  }
}

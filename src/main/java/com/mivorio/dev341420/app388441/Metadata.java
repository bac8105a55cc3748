/*
 * Plain holder for a track's title, artist, album, genre and an entry list, all starting empty
 * rather than null, tied to an owning MetadataReader.
 */
package com.mivorio.dev341420.app388441;

import java.util.ArrayList;
import java.util.List;

final class Metadata
{
    String title;
    String artist;
    String album;
    String genre;
    List entries;
    final MetadataReader owner;

    private Metadata(MetadataReader owner)
    {
      this.owner = owner;
      title = "";
      artist = "";
      album = "";
      genre = "";
      entries = new ArrayList();
    }

    Metadata(MetadataReader owner, byte marker)
    {
      this(owner);
    }
}

package com.mivorio.dev341420.app388441;

/** The owner type of Metadata records. */
final class MetadataReader {
}

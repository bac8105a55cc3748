/*
 * Marker type whose byte-taking constructor delegates to a private no-argument one.
 */
package com.mivorio.dev341420.app388441;

public final class Token {
  private Token() {}

  Token(byte marker) {
    this();
  }
}

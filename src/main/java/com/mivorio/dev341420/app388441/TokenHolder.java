/*
 * Holds one shared Token instance, created when the class loads.
 */
package com.mivorio.dev341420.app388441;

final class TokenHolder
{
	public static final Token TOKEN = new Token((byte) 0);
}

/*
 * Int-keyed drawable cache used by the icon loader and its queue runner.
 */
package com.mivorio.dev341420.app388441;

import android.graphics.drawable.Drawable;

public interface DrawableCache
{
	Drawable get(int key);
	void put(int key, Drawable value);
	boolean contains(int key);
}

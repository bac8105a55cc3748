/*
 * Receives a drawable once an icon load finishes, delivered through the loader's handler.
 */
package com.mivorio.dev341420.app388441;

import android.graphics.drawable.Drawable;

public interface DrawableCallback
{
	void onDrawableLoaded(Drawable d);
}

/*
 * Implements DrawableCache over Picasso's LruCache of bitmaps, keyed by the decimal string of the
 * int key. Drawables are stored as bitmaps and wrapped in a new BitmapDrawable on each get, using
 * resources from a weakly held context.
 */
package com.mivorio.dev341420.app388441;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruDrawableCache implements DrawableCache
{
	private final LruCache cache;
	private WeakReference contextRef = null;
	
	public LruDrawableCache(Context context)
	{
		cache = new LruCache(context);
		contextRef = new WeakReference(context);
	}
	
	@Override
	public final Drawable get(int key)
	{
		final Bitmap bmp = cache.get(Integer.toString(key));
		final Context context = (contextRef != null) ? (Context)contextRef.get() : null;
		final Resources r = (context != null) ? context.getResources() : null;
		// Returns null if the bitmap is absent or the context has been collected.
		return (bmp != null && r != null) ? new BitmapDrawable(r, bmp) : null;  
	}

	@Override
	public final void put(int key, Drawable value)
	{
		Bitmap bmp = null;
		if (value instanceof BitmapDrawable)
		{
			bmp = ((BitmapDrawable)value).getBitmap();
		}
		else
		{
			// Non-bitmap drawables are rendered into an ARGB_8888 bitmap at their intrinsic size.
			// A size of 0 or -1, as with a plain color drawable, becomes 1, so an unsized drawable
			// yields a 1x1 bitmap.
			int width = value.getIntrinsicWidth();
			width = (width > 0) ? width : 1;
			int height = value.getIntrinsicHeight();
			height = (height > 0) ? height : 1;
	    	bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        final Canvas c = new Canvas(bmp);
	        value.setBounds(0, 0, c.getWidth(), c.getHeight());
	        value.draw(c);
		}
		if (bmp != null)
			cache.set(Integer.toString(key), bmp);
	}

	@Override
	public final boolean contains(int key)
	{
		// Checks presence by fetching the bitmap itself.
		return cache.get(Integer.toString(key)) != null;
	}
}

/*
 * Holds the state for queued icon loading: a request queue, a drawable cache, a handler for
 * delivering results, a QueueRunner that drains the queue, and a weakly held TypedArray of icon
 * resources. When that weak reference has cleared, the runner rebuilds the array through
 * reloadIcons.
 */
package com.mivorio.dev341420.app388441;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ImageLoader
{
	final Handler handler = new Handler();
	final ArrayList queue;
	final DrawableCache cache;
	final QueueRunner queueRunner = new QueueRunner(this);
	WeakReference context = null;
	WeakReference iconArray = null;
	private int iconResId = 0;

	/**
	 * Background thread for loading images
	 */
	Thread thread = new Thread(queueRunner);
	
	ImageLoader(DrawableCache cache, Context context)
	{
		this.cache = cache;
		queue = new ArrayList();
		// The array id is stored so reloadIcons can obtain the same array again.
		iconResId = R.array.activity_000_icons;
		this.context = new WeakReference(context);
		final Resources r = context.getResources();
		if (r != null)
			iconArray = new WeakReference(r.obtainTypedArray(R.array.activity_000_icons));
	}
	
	public final void recycleIcons()
	{
		if (iconArray != null)
		{
			// The TypedArray is recycled only if the weak reference still holds it. The reference
			// object itself is kept.
			final TypedArray iconArr = (TypedArray)((iconArray != null) ? iconArray.get() : null);
			if (iconArr != null)
				iconArr.recycle();			
		}
	}
	
	public final void reloadIcons(Resources r)
	{
		// Recycles the current array before obtaining a fresh one from the given resources.
		recycleIcons();
		if (r != null)
			iconArray = new WeakReference(r.obtainTypedArray(iconResId));		
	}

	/**
	 * Sets a drawable resource as the view's image. The screens call it for their background
	 * image; the icon queue above is not involved.
	 */
	static void setImage(ImageView view, Resources resources, int drawableRes)
	{
		view.setImageDrawable(resources.getDrawable(drawableRes));
	}
}

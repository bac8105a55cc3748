/*
 * Drains the loader's request queue while holding its own lock. Cached icons are delivered via
 * CachedDelivery. Others are read from the icon TypedArray, cached, and delivered via
 * DrawableDelivery on the loader's handler. Requests that cannot be served are dropped without
 * notice.
 */
package com.mivorio.dev341420.app388441;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class QueueRunner implements Runnable
{
	final ImageLoader loader;
	
	QueueRunner(ImageLoader loader)
	{
		this.loader = loader;
	}

	public final void run()
	{
		synchronized (this)
		{
			while (loader.queue.size() > 0)
			{
				final LoadRequest request = (LoadRequest)loader.queue.remove(0);
				if (request == null)
					continue;
				if (loader.cache.contains(request.iconId) && loader.cache.get(request.iconId) != null)
				{
					loader.handler.post(new CachedDelivery(this, request));
					continue;
				}
				Context context = null;
				TypedArray iconArr = null;
				if (loader.context != null)
					context = (Context)loader.context.get();
				if (loader.iconArray != null)
					iconArr = (TypedArray)loader.iconArray.get();
				// A collected icon array is rebuilt from the context's resources before the
				// request is given up.
				if (iconArr == null && context != null)
				{
					loader.reloadIcons(context.getResources());
					if (loader.iconArray != null)
						iconArr = (TypedArray)loader.iconArray.get();
				}
				if (context == null || iconArr == null)
					continue;
				// Only ids from 0 up to the array length minus one are loaded. For example, id 20
				// with a 16-entry array is dropped.
				if (request != null && request.iconId >= 0 && request.iconId < 16777215)
				{
					if (request.iconId >= iconArr.length())
						continue;
					Drawable drawable = null;
					try
					{
						drawable = iconArr.getDrawable(request.iconId);
					}
					catch (Resources.NotFoundException e)
					{
						continue;
					}
					if (drawable == null)
						continue;
					// Caching before posting lets a later request for the same id take the cached
					// path.
					loader.cache.put(request.iconId, drawable);
					loader.handler.post(new DrawableDelivery(this, request, drawable));
				}
			}
		}
	}
}

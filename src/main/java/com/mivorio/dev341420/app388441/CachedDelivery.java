/*
 * Runnable posted for requests already in the cache. It reads the drawable from the cache when it
 * runs and calls back only if the drawable is still there.
 */
package com.mivorio.dev341420.app388441;

import android.graphics.drawable.Drawable;

final class CachedDelivery implements Runnable
{
	final LoadRequest request;
	final QueueRunner runner;
	
	CachedDelivery(QueueRunner runner, LoadRequest request)
	{
		this.runner = runner;
		this.request = request;
	}

	public final void run()
	{
		if (request.callback != null)
		{
			final Drawable d = runner.loader.cache.get(request.iconId);
			if (d != null)
				request.callback.onDrawableLoaded(d);
		}
	}
}

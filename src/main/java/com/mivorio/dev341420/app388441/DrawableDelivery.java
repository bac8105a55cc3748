/*
 * Runnable that hands a freshly loaded drawable to the request's callback. QueueRunner posts it
 * through the loader's handler, and a request without a callback is skipped.
 */
package com.mivorio.dev341420.app388441;

import android.graphics.drawable.Drawable;

final class DrawableDelivery implements Runnable
{
	final LoadRequest request;
	final QueueRunner runner;
	final Drawable drawable;
	
	DrawableDelivery(QueueRunner runner, LoadRequest request, Drawable drawable)
	{
		this.runner = runner;
		this.request = request;
		this.drawable = drawable;
	}

	public final void run()
	{
		if (request.callback != null)
			request.callback.onDrawableLoaded(drawable);
	}
}

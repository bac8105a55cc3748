/*
 * Sets a loaded drawable on an ImageView only while the view's tag still equals this Integer
 * request id, clearing the tag first. A collected view, or one retagged for another request, is
 * left unchanged.
 */
package com.mivorio.dev341420.app388441;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageViewTarget implements DrawableCallback
{
	private final SoftReference viewRef;
	private final int requestId;
	
	public ImageViewTarget(ImageView iv, int requestId)
	{
		viewRef = new SoftReference(iv);
		this.requestId = requestId;
	}

	@Override
	public final void onDrawableLoaded(Drawable d)
	{
		final ImageView iv = (ImageView)viewRef.get();
		if (iv != null)
		{
			final Object o = iv.getTag();
			if (o != null && o instanceof Integer)
			{
				if (((Integer)o) == requestId)
				{
					iv.setTag(null);
					iv.setImageDrawable(d);
				}
			}
		}
	}
}

/*
 * Runnable that starts an animation on a view later. It holds the view weakly, so a queued run
 * does nothing once the view is collected, null or GONE.
 */
package com.mivorio.dev341420.app388441;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable
{
	private final WeakReference viewRef;
	private final Animation animation;

	public AnimationStarter(View v, Animation a)
	{
		viewRef = new WeakReference(v);
		animation = a;
	}

	public final void run()
	{
		final View v = (View)viewRef.get();
		final Animation a = animation;
		if (v == null || a == null)
			return;
		if (v.getVisibility() != View.GONE)
			v.startAnimation(a);
	}
}

/*
 * One icon load: the index into the icon array and the callback to notify.
 */
package com.mivorio.dev341420.app388441;

final class LoadRequest
{
	public int iconId;
	public DrawableCallback callback;
	final ImageLoader loader;
	
	
	private LoadRequest(ImageLoader loader)
	{
		this.loader = loader;
	}

	LoadRequest(ImageLoader loader, byte marker)
	{
		this(loader);
	}
}

/*
 * AdNetwork that does nothing: it creates no view, never shows or attaches, reports itself
 * disabled, and returns 0 for both order and priority. AdFallbackManager instantiates it for its
 * LeadBolt slot.
 */
package com.mivorio.dev341420.app388441;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpAd extends AdNetwork
{
	public NoOpAd()
	{
		
	}

	@Override
	public final View createView(LayoutInflater inflater)
	{
		return null;
	}

	@Override
	public final boolean canShow (Activity activity) {
		return false;
	}

	@Override
	public final boolean attachTo (Activity activity, ViewGroup parent, PanelConfig panelConfig)
	{
		return false;
	}
	
	@Override
	protected final boolean isViewSelected(View view) {
		return false;
	}
	
	@Override
	protected final boolean isEnabled()
	{
		return false;
	}
	
	@Override
	protected final int getOrder() {
		return 0;
	}
	
	@Override
	protected final int getPriority()
	{
		return 0;
	}
}

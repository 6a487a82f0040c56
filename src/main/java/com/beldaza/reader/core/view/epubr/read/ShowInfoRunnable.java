/*
 * When run, sets the owner's loading indicator to VISIBLE, reversing what HideInfoRunnable does to
 * the same view.
 */
package com.beldaza.reader.core.view.epubr.read;

import android.view.View;

class ShowInfoRunnable implements Runnable
{
	final StepInfoOverWebView owner;
	
	ShowInfoRunnable( StepInfoOverWebView owner )
	{
		this.owner = owner;
	}

	@Override
	public void run( )
	{
		owner.loadingIndicator.setVisibility( View.VISIBLE );
	}
}

/*
 * When run, hides the owner's loading indicator with INVISIBLE, which keeps the view's layout
 * space.
 */
package com.beldaza.reader.core.view.epubr.read;

import android.view.View;

class HideInfoRunnable implements Runnable 
{
	final StepInfoOverWebView owner;
	
	HideInfoRunnable( StepInfoOverWebView owner )
	{
		this.owner = owner;
	}

	@Override
	public void run( )
	{
		owner.loadingIndicator.setVisibility( View.INVISIBLE );
	}
}

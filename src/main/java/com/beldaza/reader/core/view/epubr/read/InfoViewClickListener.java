/*
 * A click listener that ignores the view clicked and toggles the bookmark on the owning
 * StepInfoOverWebView.
 */
package com.beldaza.reader.core.view.epubr.read;

import android.view.View;

class InfoViewClickListener implements View.OnClickListener
{
	final StepInfoOverWebView infoView;
	
	InfoViewClickListener( StepInfoOverWebView infoView )
	{
		this.infoView = infoView;
	}

	@Override
	public void onClick( final View v )
	{
		infoView.toggleBookmark( );
	}
}

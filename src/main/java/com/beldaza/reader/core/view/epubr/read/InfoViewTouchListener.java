/*
 * On a finger-down touch, runs a TapActionTask through the activity for the highlight model, with
 * the edit flag set. The task then calls back through this listener's handler to update or remove
 * that highlight's note.
 */
package com.beldaza.reader.core.view.epubr.read;

import android.view.MotionEvent;
import android.view.View;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.view.epubr.read.annotations.EpubStepReader;

class InfoViewTouchListener implements View.OnTouchListener
{
	final StepInfoOverWebView infoView;
	final HighlightLocation model;
	final EpubStepReader handler;
	final EpubReaderActivity activity;
	
	InfoViewTouchListener( StepInfoOverWebView infoView, EpubReaderActivity activity, HighlightLocation model, EpubStepReader handler )
	{
		this.infoView = infoView;
		this.activity = activity;
		this.model = model;
		this.handler = handler;
	}

	@Override
	public boolean onTouch( final View v, final MotionEvent event )
	{
		if( event.getAction( ) == MotionEvent.ACTION_DOWN )
		{ 
			activity.runTask( new TapActionTask( this, model, true ) );
			
			// Consuming ACTION_DOWN keeps the rest of the gesture coming to this view. Every other
			// action returns false and is left to the view.
			return true;
		}
		
		return false;
	}
}

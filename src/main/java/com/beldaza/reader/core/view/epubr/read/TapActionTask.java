/*
 * A BookTask for a tapped highlight: a text passed to onResult is saved as its note through the
 * listener's handler, while execute removes that note.
 */
package com.beldaza.reader.core.view.epubr.read;

import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.reading.BookTask;

class TapActionTask extends BookTask
{
	final InfoViewTouchListener owner;
	
	TapActionTask( InfoViewTouchListener owner, HighlightLocation model, boolean editFlag )
	{
		super( model, editFlag );
		
		this.owner = owner;
	}

	@Override
	public void onResult( final String text )
	{
		owner.handler.updateNote( text, highlight );
	}
	
	@Override
	public void execute( )
	{
		owner.handler.removeNote( highlight );
	}
}

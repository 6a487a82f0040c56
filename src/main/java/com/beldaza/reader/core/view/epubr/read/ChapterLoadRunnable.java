/*
 * Hands the flags array to the activity's onFlagsChanged, but only while the owning chapter state
 * is the one the read view shows and has finished loading.
 */
package com.beldaza.reader.core.view.epubr.read;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;

class ChapterLoadRunnable implements Runnable 
{
	final ChapterReadState owner;
	final boolean[ ] state;
	
	ChapterLoadRunnable( ChapterReadState owner, boolean[ ] state )
	{
		this.owner = owner;
		this.state = state;
	}
	
	@Override
	public void run( )
	{
		EpubReaderActivity activity = owner.getActivity( );
		
		if( owner.isCurrentChapter( ) && owner.canRead( ) )
		{
			activity.onFlagsChanged( state );
		}
	}
}

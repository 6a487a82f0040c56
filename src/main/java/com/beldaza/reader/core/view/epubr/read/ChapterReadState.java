package com.beldaza.reader.core.view.epubr.read;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.BookAnnotations;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.ChapterLocation;
import com.beldaza.reader.core.model.ProgressEntry;
import com.beldaza.reader.core.model.ReaderSettings;
import com.beldaza.reader.core.model.ReaderSettings;
import com.beldaza.reader.core.model.SimpleLocation;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.view.epubr.EpubChapterView;
import com.beldaza.reader.core.view.epubr.position.NodeOffsetPercentPosition;
import com.beldaza.reader.core.view.epubr.position.Position;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Read-side state of a chapter in paged mode. It holds loaded, cached and done flags and queues
 * actions until loading is done.
 */
public abstract class ChapterReadState extends EpubChapterView 
{
	protected long startTime = 0;

	protected boolean loaded = false;
	protected boolean cached = false;
	protected boolean done = false;
	
	// request queue
	protected LinkedList pendingActions;

	public ChapterReadState( EpubWebViewToRead webView, Chapter chapter, String cfiStart, int spineIndex, boolean cached )
	{
		super( webView, chapter, cfiStart, spineIndex );
		
		this.cached = cached;
	}

	@Override
	protected boolean isPagedMode( )
	{
		return true;
	}
	
	public boolean isCached( )
	{
		return cached;
	}
	
	public boolean isDone( )
	{
		return done;
	}
	
	/**
	 * Once done, a chapter also counts as cached.
	 */
	public void markDone( )
	{
		done = true;
		
		if( !cached )
		{
			// done caching
			cached = true;
		}
	}

	public abstract boolean isLoading( );
	
	public abstract void resetState( );
	
	public abstract void applySettings( ReaderSettings settings );
	
	/**
	 * The order matters here. Queued actions run before markDone, then the view shows this chapter
	 * or keeps loading.
	 */
	public void completeLoad( int realViewWidth, float dividerWidth, int marginLeft, int marginRight, int marginTop, float minHorizOffset, int marginBottom )
	{
		runLoad( realViewWidth, null );

		// perform pending actions
		if( pendingActions != null )
		{
			// The list is not cleared, so a second call would run the same actions again.
			for( Iterator iter = pendingActions.iterator( ); iter.hasNext( ); )
			{
				Runnable action = (Runnable)iter.next( );
				
				action.run( );
			}
		}
		
		markDone( );
		
		// tell read manager
		EpubWebViewToRead webView = getReadView( );
		
		if( webView.isReadingReady( ) )
		{
			webView.hideProgress( );
			webView.displayChapter( this );
		}
		else
		{
			webView.continueLoading( );
		}
	}
	
	public abstract int getPageCount( );
	
	protected abstract int layoutPages( float paddingH, int padding, int viewWidth, int dividerWidth, int marginLeft, float scrollXRange, int viewHeight, int marginTop, int marginBottom );

	public abstract int getChapterIndex( );
	
	public abstract String getChapterId( );
	
	public EpubWebViewToRead getReadView( )
	{
		return (EpubWebViewToRead)webView;
	}
	
	public boolean isLoaded( )
	{
		return loaded;
	}
	
	public void markLoaded( )
	{
		loaded = true;
	}
	
	public boolean canUseStep( )
	{
		return canRead( ) && chapter.hasSteps( );
	}
	
	public int getStepIndex( )
	{
		if( !canUseStep( ) ) throw new ReaderException( "INTERNAL ERROR" );

		return chapter.getStepIndex( getPageCount( ) );
	}
	
	/**
	 * When flags[0] is true, the next step is returned. The array must then have at least one
	 * element.
	 */
	public int getStepIndexWithFlag( boolean[ ] flags )
	{
		int stepIndex = getStepIndex( );
		
		if( flags != null )
		{
			// Throws through getStepIndex when steps cannot be used.
			if( flags[ 0 ] == true )
			{
				++stepIndex;
			}
		}
		
		return stepIndex;
	}

	public boolean isCurrentChapter( )
	{
		EpubWebViewToRead readView = getReadView( );

		if( readView.isReadingReady( ) && (readView.getCurrentEpubChapterInWebViewReadState() == this) )
		{
			return true;
		}
		
		return false;
	}
	
	public abstract void applyTheme( ReaderSettings theme ); 
	
	public abstract void navigateToTarget( Position position, boolean atEnd );

	protected void runLoad( int whichStep, boolean[ ] flags )
	{
		startTime = System.currentTimeMillis( );

		ChapterLoadRunnable run = new ChapterLoadRunnable( this, flags );
		run.run( );
	}
	
	public long getStartTime( )
	{
		return startTime;
	}

	@Override
	public void loadChapter( Position position )
	{
		webView.clearView( );

		super.loadChapter( position );
		
		if( isCurrentChapter( ) )
		{
			getWebView( ).getEpubReaderAreaMgr( ).getInfoOverlay( ).reset( );
		}
	}
	
	/**
	 * Holds the UI/JS monitor so the done check and the enqueue cannot interleave with
	 * completeLoad.
	 */
	public void addPending( Runnable action )
	{
		synchronized( webView.getMonitorUIJSThreads( ) )
		{
			if( isDone( ) )
			{
				action.run( );
			}
			else
			{
				if( pendingActions == null )
				{
					pendingActions = new LinkedList( );
				}
				pendingActions.add( action );
			}
		}
	}
	
	/**
	 * Steps may be loaded only for a done chapter that is current in a reading-ready view.
	 */
	public void checkState( )
	{
		if( !isDone( ) )
		{
			throw new ReaderException( "INTERNAL ERROR" );
		}
		
		// this should be current chapter
		if( !isCurrentChapter( ) )
		{
			throw new ReaderException( "INTERNAL ERROR" );
		}
	}


	public void loadStep( int requestedPage )
	{
		loadStep( requestedPage, null );
	}
	
	public void loadStep( int requestedPage, boolean[ ] flags )
	{
		checkState( );
		
		runLoad( requestedPage, flags );
	}

	/**
	 * ProgressEntry waits until the chapter is done and returns false meanwhile. ChapterLocation
	 * needs a chapter id. Any other type throws.
	 */
	public boolean fillLocation( SimpleLocation location )
	{
		boolean completedFlag = false;

		Chapter chapter = getChapter( );
		int chapterIndex = chapter.getIndex( );
		String pathId = getChapterId( );
		int spineIndex = getChapterIndex( );
		
		if( location instanceof ProgressEntry )
		{
			if( !isDone( ) )
			{
				// wait until it is done
				return completedFlag;
			}
			
			ProgressEntry progressEntry = (ProgressEntry)location;
			
			float percent = getProgressValue( );
			float percentCheck = chapter.findPercent( percent );
			// When no percent is found, the entry's own value is used, with anything below 1 set
			// to 0, and the entry is marked completed.
			if( percentCheck == -1 )
			{
				percentCheck = progressEntry.getPercent( );

				if( percentCheck < 1 )
				{
					percentCheck = 0;
					completedFlag = true;
				}
				else
				{
					completedFlag = true;
				}
			}
			else
			{
				progressEntry.setPercent( percentCheck );
			}
			
			progressEntry.update( chapterIndex, new Date( getStartTime( ) ), percent, pathId, spineIndex, percentCheck, completedFlag );
		}
		else if( location instanceof ChapterLocation )
		{
			if( pathId == null )
			{
				return completedFlag;
			}
			
			ChapterLocation chapterEntry = (ChapterLocation)location;
			
			int currentPage = getPageIndex( );
		
			chapterEntry.update( chapterIndex, new Date( System.currentTimeMillis( ) ), pathId, spineIndex );

			// update page index
			chapterEntry.setPageIndex( currentPage );	
		}
		else
		{
			throw new ReaderException( "INTERNAL ERROR" );
		}
		
		return true;
	}
	
	public NodeOffsetPercentPosition createSnapshot( )
	{
		String spinePath = getChapterId( );
		int spineIndex = getChapterIndex( );
		float percentValue = getProgressValue( );
		
		NodeOffsetPercentPosition position = new NodeOffsetPercentPosition( spinePath, spineIndex, percentValue );
		
		return position;
	}
	
	public void openAt( Position position )
	{
		EpubWebViewToRead webView = getReadView( );
		webView.hideProgress( );
		
		showPosition( position );
	}
	
	public LinkedList getRecordList( )
	{
		EpubReaderActivity readerActivity = getActivity( );
		BookAnnotations progress = readerActivity.getChapterProgress( );
		Chapter chapter = getChapter( );
		int chapterIndex = chapter.getIndex( );
		LinkedList entries = progress.findNotes( chapterIndex );

		return (entries != null) ? entries : null;
	}
	
	public boolean hasRecord( )
	{
		return (peekRecord( ) != null);
	}
	
	public boolean drainRecords( )
	{
		boolean drained = false;
		
		ChapterLocation record = peekRecord( );
		if( record == null )
		{
			return drained;
		}
		
		drained = true;
		
		BookAnnotations progress = getActivity( ).getChapterProgress( );

		// Loops until peekRecord returns null, so the subclass must remove each record it hands
		// out or this never ends.
		while( record != null )
		{
			progress.addNote( record );
			
			record = peekRecord( );
		}
		
		return drained;
	}
	
	public void addRecord( ChapterLocation location )
	{
		Chapter chapter = getChapter( );
		int chapterIndex = chapter.getIndex( );
		
		// The record must belong to this chapter's index, or this throws.
		if( location.getChapterIndex( ) != chapterIndex )
		{
			throw new ReaderException( "INTERNAL ERROR" );
		}
		
		BookAnnotations progress = getActivity( ).getChapterProgress( );
		
		progress.updateNote( location );
	}
	
	public void addRecords( LinkedList records )
	{
		BookAnnotations progress = getActivity( ).getChapterProgress( );
		
		progress.addNotes( records );
		
		EpubWebViewToRead webView = getReadView( );
		webView.getEpubReaderAreaMgr( ).getInfoOverlay( ).updateFor( webView );
	}
	
	public abstract float getSpeed( );
	
	/**
	 * Returns -1 when there are no steps. For example, step 3 of 8 gives 37.5.
	 */
	public float getProgressPercent( )
	{
		Chapter chapter = getChapter( );
		
		float progressPercent = -1;
		
		int maxPages = chapter.getLayout( ).getStepCount( );

		if( maxPages == 0 )
		{
			return progressPercent;
		}
		
		if( !canUseStep( ) )
		{
			return progressPercent;
		}
		
		int currentPage = getStepIndex( );
		
		// In state 2 the last step counts as finished, so 7 of 8 reports 100.
		if( (chapter.getState( ) == 2) && (currentPage == maxPages - 1) )
		{
			// fix last step offset
			++currentPage;
		}
		
		progressPercent = (currentPage * 100.0f) / maxPages;
		
		return progressPercent;
	}
	
	public abstract float getProgressValue( );
	
	public abstract int getMaxPages( );
	
	public boolean hasFirstPage( )
	{
		return (getFirstPage( ) >= 0);
	}
	
	public boolean hasLastPage( )
	{
		return (getLastPage( ) >= 0);
	}
	
	public abstract boolean canRead( );
	
	public abstract int getFirstPage( );
	
	public abstract int getLastPage( );
	
	public abstract int getPageIndex( );
	
	public abstract void setBookmarks( LinkedList records );
	
	public abstract void setAnnotations( LinkedList records );

	public abstract void showPosition( Position position );
	
	public abstract ChapterLocation peekRecord( );

	public abstract void setNotes( LinkedList records );
}

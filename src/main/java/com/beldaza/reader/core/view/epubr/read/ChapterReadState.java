package com.beldaza.reader.core.view.epubr.read;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.BookAnnotations;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.ChapterLocation;
import com.beldaza.reader.core.model.ProgressEntry;
import com.beldaza.reader.core.model.PositionEntry;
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

	public ChapterReadState( EpubWebViewToRead webView, Chapter chapter, String cfiStart, int requestId, boolean cached )
	{
		super( webView, chapter, cfiStart, requestId );
		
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

	public boolean isLoading( )
	{
		return !isDone( );
	}
	
	/**
	 * Forgets the layout, so the chapter is laid out and its pending actions queued anew.
	 */
	public void resetState( )
	{
		loaded = false;
		done = false;
		pendingActions = null;
	}
	
	public void applySettings( ReaderSettings settings )
	{
	}
	
	/**
	 * The order matters here. Queued actions run before markDone, then the view shows this chapter
	 * or keeps loading.
	 */
	public void completeLoad( int realViewWidth, float dividerWidth, int marginLeft, int marginRight, int marginTop, float minHorizOffset, int marginBottom )
	{
		runLoad( realViewWidth, null );

		synchronized( webView.getMonitorUIJSThreads( ) )
		{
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
		}
		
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
	
	public int getPageCount( )
	{
		return chapter.isLoaded( ) ? chapter.getPageSpan( ) : 0;
	}

	/** The offset, in the node of getChapterId, of the step's first character. */
	public int getChapterIndex( )
	{
		return getNodeOffset( );
	}
	
	/** The path of the node at the start of the step shown. */
	public String getChapterId( )
	{
		return getSpinePath( );
	}
	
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
		return canRead( ) && chapter.isLoaded( );
	}
	
	public int getStepIndex( )
	{
		if( !canUseStep( ) ) throw new ReaderException( "INTERNAL ERROR" );

		return getCurrentStep( );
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
	
	public void applyTheme( ReaderSettings theme )
	{
		applySettings( theme );
	}
	
	public void navigateToTarget( Position position, boolean atEnd )
	{
		moveTo( position );
	}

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
			getWebView( ).getEpubReaderAreaMgr( ).getWebOverView( ).refreshState( );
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
		int chapterIndex = chapter.getChapterIndex( );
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
			float percentCheck = chapter.toBookPercent( percent );
			// When no percent is found, the entry's own value is used, with anything below 1 set
			// to 0, and the entry is marked completed.
			if( percentCheck == -1 )
			{
				percentCheck = progressEntry.getMaxProgress( );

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
				progressEntry.setPageProgress( percentCheck );
			}
			
			progressEntry.setEntry( chapterIndex, new Date( getStartTime( ) ), percent, pathId, spineIndex, percentCheck, completedFlag );
		}
		else if( location instanceof ChapterLocation )
		{
			if( pathId == null )
			{
				return completedFlag;
			}
			
			ChapterLocation chapterEntry = (ChapterLocation)location;
			
			int currentPage = getPageIndex( );
		
			chapterEntry.setLocation( chapterIndex, new Date( System.currentTimeMillis( ) ), pathId, spineIndex );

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
		BookAnnotations progress = readerActivity.getAnnotations( );
		Chapter chapter = getChapter( );
		int chapterIndex = chapter.getChapterIndex( );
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
		
		BookAnnotations progress = getActivity( ).getAnnotations( );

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
		int chapterIndex = chapter.getChapterIndex( );
		
		// The record must belong to this chapter's index, or this throws.
		if( location.getChapterIndex( ) != chapterIndex )
		{
			throw new ReaderException( "INTERNAL ERROR" );
		}
		
		BookAnnotations progress = getActivity( ).getAnnotations( );
		
		progress.updateNote( location );
	}
	
	public void addRecords( LinkedList records )
	{
		BookAnnotations progress = getActivity( ).getAnnotations( );
		
		progress.addNotes( records );
		
		EpubWebViewToRead webView = getReadView( );
		webView.getEpubReaderAreaMgr( ).getWebOverView( ).onChapterReady( webView );
	}
	
	/** Percent of the chapter read, for the slider that seeks by percent. */
	public float getPercent( )
	{
		return getCurrentPercent( );
	}
	
	/**
	 * Returns -1 when there are no steps. For example, step 3 of 8 gives 37.5.
	 */
	public float getProgressPercent( )
	{
		Chapter chapter = getChapter( );
		
		float progressPercent = -1;
		
		int maxPages = chapter.isLoaded( ) ? chapter.getTotalUnits( ) : 0;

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
		if( (chapter.getPagesPerUnit( ) == 2) && (currentPage == maxPages - 1) )
		{
			// fix last step offset
			++currentPage;
		}
		
		progressPercent = (currentPage * 100.0f) / maxPages;
		
		return progressPercent;
	}
	
	public float getProgressValue( )
	{
		return getProgress( );
	}
	
	public int getMaxPages( )
	{
		return 1;
	}
	
	public boolean hasFirstPage( )
	{
		return (getFirstPage( ) >= 0);
	}
	
	public boolean hasLastPage( )
	{
		return (getLastPage( ) >= 0);
	}
	
	public boolean canRead( )
	{
		return isDone( );
	}
	
	/** Turns back a step in the chapter; -1 when the chapter has none before. */
	public int getFirstPage( )
	{
		return getPreviousIndex( );
	}
	
	/** Turns on a step in the chapter; -1 when the chapter has none after. */
	public int getLastPage( )
	{
		return getNextIndex( );
	}
	
	public int getPageIndex( )
	{
		return hasCurrentStep( ) ? getCurrentStep( ) : 0;
	}
	
	public void setBookmarks( LinkedList records )
	{
		showBookmarks( records );
	}
	
	public void setAnnotations( LinkedList records )
	{
		showBookmarks( records );
	}

	public void showPosition( Position position )
	{
		moveTo( position );
	}
	
	/** The bookmark on the step shown, or null. */
	public ChapterLocation peekRecord( )
	{
		return getCurrentChapterLocation( );
	}

	public void setNotes( LinkedList records )
	{
		showNotes( records );
	}

	public void setHighlights( LinkedList records )
	{
		showNotes( records );
	}

	/* Layout: the script reports the layout of the chapter once (layoutPage), the step to show is
	 * worked out from the position asked for (resolveStep, measureLayout in fixed layout), then the
	 * layout is applied on the UI thread (applyLayout, onLayoutDone, updateLayout). The script
	 * passes the step width, the page and step counts of the chapter and the position asked for. */

	public int layoutPage( float stepWidth, int pageCount, int stepCount, int positionType, int step, float progress, int relativePage, int offset, int request )
	{
		return resolveStep( stepWidth, pageCount, stepCount, positionType, step, progress, relativePage, offset, request );
	}

	protected int resolveStep( float stepWidth, int pageCount, int stepCount, int positionType, int step, float progress, int relativePage, int offset, int request )
	{
		return measureLayout( stepWidth, pageCount, stepCount, positionType, step, progress, relativePage, offset, request );
	}

	public int measureLayout( float stepWidth, int pageCount, int stepCount, int positionType, int step, float progress, int relativePage, int offset, int request )
	{
		return Math.max( step, 0 );
	}

	public void applyLayout( int step, float stepWidth, int pageCount, int stepCount, int positionType, float progress, int relativePage )
	{
		onLayoutDone( step, stepWidth, pageCount, stepCount, positionType, progress, relativePage );
	}

	public void onLayoutDone( int step, float stepWidth, int pageCount, int stepCount, int positionType, float progress, int relativePage )
	{
		updateLayout( step, stepWidth, pageCount, stepCount, positionType, progress, relativePage );
	}

	/** Records the page counts of the chapter, shows the step and completes the load. */
	public void updateLayout( int step, float stepWidth, int pageCount, int stepCount, int positionType, float progress, int relativePage )
	{
		if( chapter.setSpan( pageCount, stepCount ) )
		{
			getActivity( ).savePageModel( chapter instanceof com.beldaza.reader.core.model.Bookmark ? (com.beldaza.reader.core.model.Bookmark) chapter : null );
		}
		markLoaded( );
		showStep( step, null );
		completeLoad( 0, 0, 0, 0, 0, 0, 0 );
	}

	/* Steps: EpubStepReader moves in the chapter step by step; a fixed-layout page has none. */

	public boolean hasCurrentStep( )
	{
		return false;
	}

	public int getCurrentStep( )
	{
		return 0;
	}

	protected void assertFirstPage( int pageIndex, boolean[ ] flags )
	{
		if( pageIndex < 0 )
		{
			throw new ReaderException( "INTERNAL ERROR" );
		}
	}

	/** The step shown changed: the reading point and the bars follow it. */
	protected void setStep( int pageIndex, boolean[ ] readyCallback )
	{
		assertFirstPage( pageIndex, readyCallback );
		if( isCurrentChapter( ) )
		{
			getActivity( ).onFlagsChanged( readyCallback );
			getReadView( ).onChapterChanged( this );
		}
	}

	public void showStep( int pageIndex, boolean[ ] readyCallback )
	{
		setStep( pageIndex, readyCallback );
	}

	public void gotoStep( int pageIndex )
	{
		showStep( pageIndex, null );
	}

	/** A move in the chapter ends any relayout in progress. */
	protected void prepareNavigation( )
	{
		getReadView( ).setLayoutLocked( false );
	}

	public int previousStep( )
	{
		return -1;
	}

	public int nextStep( )
	{
		return -1;
	}

	public int getPreviousIndex( )
	{
		return previousStep( );
	}

	public int getNextIndex( )
	{
		return nextStep( );
	}

	public void moveTo( Position position )
	{
	}

	/** Moves a laid-out chapter to the position. */
	public void finishChapter( Position position )
	{
		addPending( new PendingMove( this, position, false ) );
	}

	/** Moves to the position once laid out; with reload, lays the chapter out again there. */
	public void addPending( Position position, boolean reload )
	{
		addPending( new PendingMove( this, position, reload ) );
	}

	public boolean cached( )
	{
		return isDone( );
	}

	/** The reading point of the book moved: the chapter shows it. */
	public void applyProgress( ProgressEntry progress )
	{
		addPending( new PendingMove( this, Position.fromSettings( progress, false ), false ) );
	}

	/** A place found in the book (a search result) is marked once the chapter shows. */
	public void applyPosition( PositionEntry location )
	{
		showSearchResult( location );
	}

	public void applyPosition( Position position, boolean fixOffset )
	{
		moveTo( position );
	}

	public void showSearchResult( PositionEntry pos )
	{
	}

	/* Bookmarks */

	/** A bookmark can go on a laid-out step whose node is known. */
	public boolean canAddBookmark( SimpleLocation location )
	{
		return isDone( ) && getChapterId( ) != null;
	}

	/** Sets a bookmark on the step shown, once the chapter is laid out. */
	public void addPending( final ChapterLocation location )
	{
		addPending( new Runnable( )
		{
			@Override
			public void run( )
			{
				if( fillLocation( location ) )
				{
					addRecord( location );
					EpubWebViewToRead webView = getReadView( );
					webView.getEpubReaderAreaMgr( ).getWebOverView( ).onChapterReady( webView );
				}
			}
		} );
	}

	public LinkedList getChapterLocations( )
	{
		return getRecordList( );
	}

	public ChapterLocation getCurrentChapterLocation( )
	{
		return null;
	}

	public ChapterLocation getFirstBookmark( )
	{
		return peekRecord( );
	}

	public void onBookmarksLoaded( LinkedList records )
	{
	}

	public void onBookmarksAdded( LinkedList records )
	{
	}

	public void onBookmarksRemoved( LinkedList records )
	{
	}

	public void showBookmarks( LinkedList records )
	{
	}

	public void showNotes( LinkedList notes )
	{
	}

	public void removeNotes( LinkedList notes )
	{
	}

	/* Where the reader is in the chapter */

	/** The step of the book shown, counted from the first page of the chapter. */
	public int getStep( boolean[ ] flags )
	{
		return chapter.getCurrentPage( ) + getStepIndexWithFlag( flags );
	}

	public int getStartOffset( )
	{
		return getPageIndex( );
	}

	public float getProgress( )
	{
		return 0;
	}

	public float getCurrentPercent( )
	{
		return -1;
	}

	public int getNodeId( )
	{
		return 0;
	}

	public String getNodeLocation( )
	{
		return null;
	}

	public int getNodeOffset( )
	{
		return 0;
	}

	public String getSpinePath( )
	{
		return getNodeLocation( );
	}

	public boolean isStepMode( )
	{
		return false;
	}

	public boolean isFixedLayout( )
	{
		return false;
	}

	public int getPageSpan( )
	{
		return chapter.getPagesPerUnit( );
	}

	public int getColumnCount( )
	{
		return chapter.getPagesPerUnit( );
	}

	public int getRowCount( )
	{
		return 1;
	}

	public boolean isScrollable( )
	{
		return false;
	}

	public float getScrollRatio( )
	{
		return 0;
	}

	public float getPageScale( )
	{
		return 1;
	}

	/* Layout changes */

	public void beforeRelayout( )
	{
	}

	/** Lays the chapter out again at the position. */
	public void relayout( Position position, boolean keepMarkers )
	{
		getReadView( ).showChapterAt( chapter, position );
	}

	public void releaseLayout( )
	{
	}

	public void onScrollEvent( ReaderSettings settings )
	{
	}

	public void onViewEvent( PositionEntry tag )
	{
	}

	/** A text selection ended: the page shows the place it showed before. */
	public void onSelectionCleared( Position positionBeforeClear )
	{
		if( positionBeforeClear != null )
		{
			showPosition( positionBeforeClear );
		}
	}
}


/*
 * A reading-time tracker that adds each interval to accumulatedTime and records the span of the
 * book read during it as a range in the book's usage tracker. flushTracking derives a speed from
 * the book's total reading time and character count. getMinimumTimeThreshold prefers that cached
 * value and otherwise falls back to the current chapter's share of the book; -1 means no threshold
 * was found. The library's paging mode decides which path applies.
 */
package com.beldaza.reader.core.view.epubr.read;

import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.ChapterLayout2;
import com.beldaza.reader.core.model.User;

public class TimedProgressTracker extends ReadingTimeTracker
{
	/**
	 * -1 means not computed; every flush clears it first.
	 */
	protected float cachedSpeed = -1;
	
	public TimedProgressTracker( EpubWebViewManager reader )
	{
		super( reader );
	}
	
	private int getReadingMode( )
	{
		getReaderActivity( );
		
		return User.getInstance().getLibrary( ).getPagingMode( );
	}
	
	@Override
	protected void flushTracking( )
	{
		cachedSpeed = -1;
		
		float speedFactor = getReaderActivity( ).getBook( ).getTotalReadingTime( );
		// The negation rejects NaN as well as zero and negative values, and the cache then stays
		// at -1.
		if( !( speedFactor > 0 ) ) return;
		
		ChapterLayout2 layout = getReaderActivity( ).getPagination( );
		int ms = layout.getPageCount( );
		int readingMode = getReadingMode( );
		
		// Modes 1 and 0 compute the same value. Any other mode, or a pagination with no pages,
		// leaves the cache at -1.
		if( readingMode == 1 )
		{
			if( ms > 0 )
			{
				cachedSpeed = computeSpeed( speedFactor, layout );
			}
		}
		else if( readingMode == 0 )
		{
			if( ms > 0 )
			{
				cachedSpeed = computeSpeed( speedFactor, layout );
			}
		}
	}
	
	private float computeSpeed( float speedFactor, ChapterLayout2 layout )
	{
		// Example: a total reading time of 500 over 250000 characters gives 1000 * 500 / 250000 =
		// 2.
		return 1000 * speedFactor / ((float)layout.getTotalChars( )); 
	}
	
	@Override
	protected void onTimeSpent( long endMs, long interval )
	{
		ChapterLayout2 layout = getReaderActivity( ).getPagination( );
		int ms = layout.getPageCount( );
		
		if( ms > 0 )
		{
			accumulatedTime += interval;
			
			Chapter chapter = currentChapter.getChapter( );
			
			// tracking by step
			float backward = chapter.getPercentAt( currentPage );
			float forward = chapter.getPercentAt( currentPage + 1 );
			recordProgress( endMs, interval, backward, forward );
		}
		else
		{
			// Without pages, only mode 0 records the interval, using the chapter's start and end
			// percents scaled by 0.01. Other modes drop it, without even adding to
			// accumulatedTime.
			int readingMode = getReadingMode( );
			
			if( readingMode == 0 )
			{
				accumulatedTime += interval;
				
				Chapter chapter = currentChapter.getChapter( );
				
				float backward = 0.01f * chapter.getChapterPercentStart( currentPage );
				float forward = 0.01f * chapter.getChapterPercentEnd( currentPage );
				recordProgress( endMs, interval, backward, forward ); 
			}
		}
	}
	
	private void recordProgress( long endMs, long interval, float backward, float forward )
	{
		long end = lastTimestamp;

		// intervals of 5 minutes or more are capped
		long begin = ((interval < 1000 * 60 * 5) ? endMs : end + 1000 * 60 * 5);
		
		// lastTimestamp is passed as the first time. Example: a 7-minute interval (420000) gives
		// lastTimestamp + 300000 in place of endMs.
		getReaderActivity( ).getBook( ).getUsageTracker( ).addRange( backward, forward, end, begin );
	}
	
	@Override
	protected float getMinimumTimeThreshold( )
	{
		if( cachedSpeed > 0 ) return cachedSpeed;
		
		int readingMode = getReadingMode( );
		
		if( readingMode == 0 )
		{
			Chapter chapter = currentChapter.getChapter( );
			
			if( chapter.hasPages( ) )
			{
				int pages = chapter.getPageSpan( );
				
				float speedFactor = getReaderActivity( ).getBook( ).getTotalReadingTime( );
				
				if( speedFactor > 0 )
				{
					// Example: a chapter from 10 to 30 percent, a speed factor of 600 and 4 pages
					// give 0.2 * 600000 / 4 = 30000.
					float threshold = ( chapter.getChapter( ).getEndPercent( ) - chapter.getChapter( ).getStartPercent( ) ) / 100.0f * (1000 * speedFactor) / pages;
					return threshold;
				}
				else
				{
					return -1;
				}
			}
		}
		
		return -1;
	}
}

/*
 * A reading-time tracker that adds each interval to accumulatedTime and records nothing else. Its
 * minimum time threshold is always 10 * 1000, and it has nothing to flush.
 */
package com.beldaza.reader.core.view.epubr.read;

public class FixedRateTracker extends ReadingTimeTracker
{
	public FixedRateTracker( EpubWebViewManager reader )
	{
		super( reader );
	}
	
	@Override
	protected void flushTracking( )
	{
		// no action required
	}
	
	@Override
	protected void onTimeSpent( long endMs, long interval )
	{
		accumulatedTime += interval;
	}
	
	@Override
	protected float getMinimumTimeThreshold( )
	{
		return 10 * 1000;
	}
}

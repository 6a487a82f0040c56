package com.beldaza.reader.core.view.epubr.read;

import android.text.format.DateUtils;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.Book;

/**
 * Keeps track of time spent by the user reading a book. Time is measured
 * with the system clock.
 */
public abstract class ReadingTimeTracker {
    
    /**
     * The reader we are tracking time for. 
     */
    protected EpubWebViewManager reader;

    /**
     * The system time (ms) at which timing was last reset.
     */
    protected long lastTimestamp = 0;
    
    /**
     * Accumulated time, in ms, since it was last taken.
     */
    protected long accumulatedTime = 0;
    
    /**
     * The current page we are on. We don't need the number but if a new page
     * comes in and this is different, we know we have changed pages.
     */
    protected int currentPage = -1;
    
    /**
     * Null until the first updateCurrentPage; no time is recorded while it is null.
     */
    protected ChapterReadState currentChapter;

    /**
     * Sole constructor. 
     */
    public ReadingTimeTracker(EpubWebViewManager reader) {
        this.reader = reader;
    }

    /**
     * Factory method creates the proper tracker for this book.
     * 
     * @param reader The reader we are tracking.
     */
    public static ReadingTimeTracker create(EpubWebViewManager reader) {
        ReadingTimeTracker result = null;

        Book book = reader.getActivity().getBook();
        // Remote books use timed progress tracking, local ones a fixed rate; a book that is
        // neither gets null, which callers must handle.
        if (book.isRemote()) {
            result = new TimedProgressTracker(reader);
        } else if (book.isLocal()) {
            result = new FixedRateTracker(reader);
        }
        
        return result;
    }
    
    public EpubReaderActivity getReaderActivity() {
        return reader.getHost().getActivity();
    }
    
    //
    // Calls from the reader activity
    //
    
    public void resumeTracking() {
        flushTracking();
    }

    public void startTracking() {
        flushTracking();
    }

    public void pauseTracking() {
        recordAndResetTiming();
    }

    /**
     * Restarts timing, dropping the accumulated time.
     */
    public void restartTracking() {
        restartTiming();
    }

    public void stopTracking() {
        recordAndResetTiming();
    }

    public void suspendTracking() {
        flushTracking();
    }

    /**
     * Called when the model has been updated with a new page.
     */
    public void updateCurrentPage() {
        ChapterReadState otherChapter = reader.getCurrentChapter();
        // A change of chapter or of the page index counts as a page change.
        int otherRead = otherChapter.getPageIndex();
        
        //
        // If the other chapter and page are different than the one at the starting
        // point, we need to record time on those.
        //
        long timestamp = System.currentTimeMillis();
        // Time is recorded only when moving away from a known chapter or page; the first call just
        // sets the baseline.
        if (currentChapter != null &&
            (currentChapter != otherChapter || currentPage != otherRead)) {
            recordElapsed(timestamp);
        }
        
        // The timestamp is reset on every call, so time spent on an unchanged page is dropped
        // rather than carried forward.
        lastTimestamp = timestamp;
        currentChapter = otherChapter;
        currentPage = otherRead;
    }

    //
    // Processing
    //
    
    /**
     * Clears the accumulated time and sets the last timestamp to the current
     * system time.
     */
    private void restartTiming() {
        // Only restartTiming clears accumulatedTime here; nothing shown adds to it.
        accumulatedTime = 0;
        lastTimestamp = System.currentTimeMillis();
    }
    
    /**
     * Records the interval since the last timestamp. After this call, the
     * timestamp is set to the current one.
     */
    private void recordAndResetTiming() {
        long timestamp = System.currentTimeMillis();
        recordElapsed(timestamp);
        lastTimestamp = timestamp;
    }

    /**
     * Records the time elapsed since the lastTimestamp if valid. Does not set lastTimestamp.
     * 
     * @param timestamp The time timestamp to measure time against.
     */
    private void recordElapsed(long timestamp) {
        //
        // Record the time interval if a few conditions are met ...
        //
        long totalTime = 5 * DateUtils.MINUTE_IN_MILLIS;
        // currentPage stays -1 until the first page update, so nothing is recorded before it.
        if (currentChapter != null && currentPage >= 0) {
            // The interval is capped at five minutes
            long timeInterval = timestamp - lastTimestamp;
            // A gap longer than five minutes counts as five minutes, e.g. 12 minutes idle records
            // 300000 ms.
            if (timeInterval < totalTime) {
                totalTime = timeInterval;
            }
            
            float minimumSections = getMinimumTimeThreshold();
            // A threshold of 0 or less turns off recording altogether; shorter intervals are
            // dropped.
            if (minimumSections > 0 && totalTime >= minimumSections) {
                onTimeSpent(timestamp, totalTime);
            }
        }
    }
    
    //
    // Subclass
    //

    /**
     * Called when a recorded interval reaches the minimum time threshold.
     * 
     * @param timestamp Current time.
     * @param timeInterval Interval measured since the last timestamp.
     */
    protected abstract void onTimeSpent(long timestamp, long timeInterval);
    
    /**
     * Returns the minimum interval, in ms, an interval must reach to be recorded.
     * 
     * @return The threshold in ms. 
     */
    protected abstract float getMinimumTimeThreshold();

    protected abstract void flushTracking();
    
    /**
     * Takes the accumulated time and resets the counter.
     * 
     * @return The accumulated time. 
     */
    public long takeAccumulatedTime() {
        // Reading and clearing together means each accumulated millisecond is handed out once.
        long result = accumulatedTime;
        accumulatedTime = 0;
        return result;
    }

}

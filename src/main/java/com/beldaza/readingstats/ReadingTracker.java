package com.beldaza.readingstats;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for tracking reading statistics
 */
public abstract class ReadingTracker {

    /**
     * Raw list of PageRecord, shared with subclasses through getRecords.
     */
    private final List records = new ArrayList();
    private final SessionConfig config;

    /**
     * The config is kept for the tracker's life; each book needs its own tracker.
     */
    public ReadingTracker(SessionConfig config) {
        this.config = config;
    }

    protected SessionConfig getConfig() {
        return config;
    }

    /**
     * Returns the live list, so changes by subclasses are seen by saveTo.
     */
    protected List getRecords() {
        return records;
    }

    /**
     * Method to be called after page change in the document.
     * It is trackers responsibility to check if necessary statistics should be created,
     * if page duration is enough to create record etc.
     * @param pageNumber number of the page that is shown now
     */
    public abstract void onPageChanged(long pageNumber);

    /**
     * Exports collected reading statistics from memory to given data storage.
     * @param store data storage to save statistics into
     */
    public abstract void saveTo(RecordStore store);

    /**
     * Reads entries from data storage.
     * @param store data storage to load entries from
     */
    public abstract void loadFrom(RecordStore store);

    /**
     * Closes the currently opened page and keeps its record.
     */
    public abstract void flushPage();
}

package com.beldaza.readingstats;

import java.util.List;
import java.util.Map;

/**
 * Interface abstracting data storage from trackers.
 * Use it to load and store data in implementations of tracker.
 *
 */
public interface RecordStore {

    /**
     * May return null; PageTracker then keeps its records in memory.
     */
    List loadRecords(String bookId);
    Map getAllEntries();
    /**
     * Called only with a non-empty list by PageTracker.
     */
    void saveRecords(String bookId, List records);
    boolean deleteAll();

}

/*
 * Times each shown page and joins runs of consecutive pages read longer than the minimum into one
 * PageRecord in the base class list. onPageChanged ends the previous page, finishPage measures it,
 * and flushPage closes the record and keeps it if it has a range. The state field picks each step.
 * Tracking is on only when minSeconds is above zero.
 */
package com.beldaza.readingstats;

import java.util.List;

/**
 * Tracker that tracks page time and creates page entries comparing time
 * spent on currently read page to the config.getMinSeconds() configuration value
 *
 */
public class PageTracker extends ReadingTracker {

    private PageRecord currentRecord;
    private long currentPage;
    private PageState state = PageState.STOPPED;
    private boolean enabled = false;

    public PageTracker(SessionConfig config) {
        super(config);
        if (config.getMinSeconds() > 0) {
            enabled = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageChanged(long pageNumber) {
        if (enabled) {
            // A jump to any page but the next closes the record; the recursive call then finds the
            // tracker stopped and opens a fresh one.
            if (isActive() && pageNumber != currentPage + 1) {
                flushPage();
                onPageChanged(pageNumber);
                return;
            }

            if (state == PageState.PAGE_STARTED) {
                finishPage();
            }
            long now = System.currentTimeMillis();
            // Reused across consecutive pages so one record spans the run.
            if (currentRecord == null) {
                currentRecord = new PageRecord();
            }
            currentRecord.setTimestamp(now);
            currentPage = pageNumber;
            state = PageState.PAGE_STARTED;
        }
    }

    /**
     * Finishes the current page, counting its duration when longer than the minimal one.
     */
    public void finishPage() {
        if (enabled && state == PageState.PAGE_STARTED) {
            state = PageState.PAGE_FINISHED;
            long end = System.currentTimeMillis();
            long timestamp = currentRecord.getTimestamp();
            // Whole seconds, truncated: 2,900 ms gives 2.
            long duration = (end - timestamp) / 1000;
            if (duration > getConfig().getMinSeconds()) {
                // The first counted page opens the range at the portion before it: page 5 of 200
                // starts at 0.02.
                if (currentRecord.getPageNumber() == 0) {
                    double page = ((double) (currentPage - 1)) / getConfig().getPageSize();
                    currentRecord.startPage(timestamp, page);
                }
                double page = ((double) currentPage) / getConfig().getPageSize();
                currentRecord.setPageNumber(page);
                // Capped: 900 s with the default maximum of 300 adds 300.
                currentRecord.addDuration(duration > getConfig().getMaxSeconds() ? getConfig().getMaxSeconds() : duration);
            }
            else if (currentRecord.hasDuration()) {
                // A short page ends a run that already has time, so the run is stored.
                flushPage();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void flushPage() {
        if (enabled && isActive()) {
            if (state == PageState.PAGE_STARTED) {
                finishPage();
                // finishPage may have flushed the record already, leaving it null.
                if (currentRecord == null) {
                    return;
                }
            }

            // A record with no duration gets a null range and is dropped below.
            currentRecord.finishPage(currentRecord.getPageNumber());
            if (currentRecord.hasRange()) {
                getRecords().add(currentRecord);
            }
            currentRecord = null;
            state = PageState.STOPPED;
        }
    }

    public boolean isActive() {
        return state != PageState.STOPPED;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveTo(RecordStore store) {
        // Flushing first makes the open run part of the saved list.
        if (isActive()) {
            flushPage();
        }
        if (!getRecords().isEmpty()) {
            store.saveRecords(getConfig().getBookId(), getRecords());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadFrom(RecordStore store) {
        List records = store.loadRecords(getConfig().getBookId());
        // A null result keeps the records in memory; otherwise they are replaced.
        if (records != null) {
            getRecords().clear();
            getRecords().addAll(records);
        }
    }
}

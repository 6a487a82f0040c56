package com.beldaza.readingstats;

import java.util.Collections;
import java.util.List;

/**
 * Record that stores information about a page visit.
 * Start and end times of the visit and the page portions are kept in one string.
 *
 */
public final class PageRecord {

    /**
     * Set anew each time a page is entered, so it holds the latest entry time.
     */
    private long timestamp;
    /**
     * Holds a fraction of the book, page divided by page count, not a page index.
     */
    private double pageNumber;
    private String pageRange;
    private double durationSeconds;
    private long startTime;
    /**
     * Returns timestamp of the record in milliseconds.
     *
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets timestamp of the record in milliseconds since January 1, 1970, 00:00:00 GMT.
     * @param timestamp time as returned by System::currentTimeMillis
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(double pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Returns string representation of the visit in following format:
     * {startTime}:{portion}..{endTime}:{portion}, or null when no duration was recorded.
     *
     */
    public String getPageRange() {
        return pageRange;
    }

    /**
     * Sets string representing the visit.
     *
     * @param pageRange String with page range formatted as described in getPageRange.
     */
    public void setPageRange(String pageRange) {
        this.pageRange = pageRange;
    }

    /**
     * Starts new page visit.
     * Timestamp of the visit must be provided.
     * @param startTime start of page visit as returned by System::currentTimeMillis
     */
    public void startPage(long startTime, double page) {
        this.startTime = startTime;
        // Opens the range as "start:portion"; finishPage appends the end part.
        setPageRange(this.startTime + ":" + page);
    }

    /**
     * Closes the visit with its end time and portion, or clears the range when no duration was added.
     */
    public void finishPage(double page) {
        if (hasDuration()) {
            // End is start plus accumulated seconds, e.g. start 1000 ms with 12.5 s gives 13500.
            long end = (long) (startTime + durationSeconds * 1000);
            setPageRange(pageRange + ".." + end + ":" + page);
        } else {
            // A null range tells the tracker not to keep this record.
            setPageRange(null);
        }
    }

    public void addDuration(double duration) {
        // Durations accumulate across consecutive pages of one visit.
        durationSeconds += duration;
    }

    public boolean hasRange() {
        return pageRange != null;
    }

    public boolean hasDuration() {
        return durationSeconds > 0;
    }

    /**
     * Takes list of records and merges them in one record.
     * Takes highest timestamp, page number of the last record and joins ranges
     * in one string separated with commas (eg 1234:1,1234:2,1234..1234:3)
     *
     * @param records list of page records to merge
     */
    public static PageRecord merge(List records) {
        // Records must be PageRecord and non-empty; an empty list throws from get and max.
        PageRecord merged = new PageRecord();
        merged.setTimestamp(maxTimestamp(records));
        // Page number comes from the list order, not from the newest timestamp.
        merged.setPageNumber(((PageRecord)records.get(records.size() - 1)).pageNumber);
        merged.setPageRange(joinRanges(records));
        return merged;
    }

    private static long maxTimestamp(List records) {
        return ((PageRecord) Collections.max(records, new TimestampComparator())).getTimestamp();
    }

    private static String joinRanges(List records) {
        StringBuilder builder = new StringBuilder();
        for (PageRecord rec : (List<PageRecord>) records) {
            // A null range is appended as the text "null".
            builder.append(rec.getPageRange()).append(',');
        }
        // Drops the trailing comma added after the last range.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }
}

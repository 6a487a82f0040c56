package com.beldaza.readingstats;

/**
 * Configuration object storing basic information about document that is tracked.
 * It is used by tracker to know the book id, how many pages are per book
 * and how much time must pass since entering a page to count it as read
 *
 */
public final class SessionConfig {

    /**
     * Identifier used as the storage key when records are saved and loaded.
     */
    private final String bookId;
    /**
     * Divisor for page fractions, so zero gives infinite or NaN fractions.
     */
    private final long pageSize;
    private final double minSeconds;
    private final double maxSeconds;

    /**
     * Creates session config for given book id, pages number and minimal page read duration.
     *
     * @param bookId  id of the book that is read
     * @param pageSize number of pages in the book
     * @param minSeconds minimal duration in seconds a page must be read before counted as read
     */
    public SessionConfig(String bookId, long pageSize, double minSeconds) {
        // Without an explicit cap, a single visit adds at most 300 seconds.
        this(bookId, pageSize, minSeconds, 300f);
    }

    /**
     * Values are stored as given; nothing is range-checked here.
     */
    public SessionConfig(String bookId, long pageSize, double minSeconds, double maxSeconds) {
        this.bookId = bookId;
        this.pageSize = pageSize;
        this.minSeconds = minSeconds;
        this.maxSeconds = maxSeconds;
    }

    /**
     * Returns book identifier that is being read.
     *
     */
    public String getBookId() {
        return bookId;
    }

    /**
     * Returns how many pages are in the book.
     *
     */
    public long getPageSize() {
        return pageSize;
    }

    /**
     * Returns minimal page read duration in seconds.
     *
     */
    public double getMinSeconds() {
        return minSeconds;
    }

    public double getMaxSeconds() {
        return maxSeconds;
    }
}

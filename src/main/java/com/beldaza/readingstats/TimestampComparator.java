package com.beldaza.readingstats;

import java.util.Comparator;

/**
 * Comparator implementation that compares two page records.
 * Returns 1 if first record has greater timestamp, 0 if equal and -1 if smaller.
 *
 */
final class TimestampComparator implements Comparator {
    @Override
    public int compare(Object o, Object o1) {
        return compareByTimestamp((PageRecord)o, (PageRecord)o1);
    }

    public int compareByTimestamp(PageRecord rec1, PageRecord rec2) {
        // Long timestamps compare as doubles; values beyond 2^53 ms may tie.
        return Double.compare(rec1.getTimestamp(), rec2.getTimestamp());
    }
}

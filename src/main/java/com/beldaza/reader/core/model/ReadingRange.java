/*
 * An immutable record of one reading stretch; matches tests a range against a set of given values.
 */
package com.beldaza.reader.core.model;

/**
 * One stretch of reading: the book positions it went from and to (0..1) and when it started and
 * ended (epoch milliseconds).
 */
public class ReadingRange {
    private final float start;
    private final float end;
    private final long startTime;
    private final long endTime;

    public ReadingRange(float start, float end, long startTime, long endTime) {
        this.start = start;
        this.end = end;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public float getStart() {
        return start;
    }

    public float getEnd() {
        return end;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * All four values must be exactly equal, floats included: a stored end of 0.5f matches 0.5f
     * but not 0.50001f. A null range throws NullPointerException.
     */
    public static boolean matches(ReadingRange range, float start, float end, long startTime, long endTime) {
        return range.start == start && range.end == end && range.startTime == startTime && range.endTime == endTime;
    }
}

/*
 * Collects the reading ranges of one book as ReadingRange objects in insertion order, and turns
 * range lists into a comma-joined string. A range pairs start and end fractions of the book with
 * start and end times; both must increase, and times must be positive.
 */
package com.beldaza.reader.core.model;

import java.util.Iterator;
import java.util.LinkedList;

public class ReadingRangeList
{
  protected Book book;
  protected LinkedList ranges = new LinkedList(); //list of <ReadingRange>

  /** Instances can be created only for specific books. */
  public ReadingRangeList(Book book)
  {
    this.book = book;
  }

  public Book getBook()
  {
    return book;
  }

  public static boolean isValidRange (float rangeStart, float rangeEnd, long start, long end)
  {
    // The fractions must lie in 0 to 1 and both pairs must strictly increase. For example, (0.2,
    // 0.2, 5, 9) fails because 0.2 is not less than 0.2.
    return (rangeStart >= 0f) && (rangeStart <= 1f) &&
            (rangeEnd >= 0f) && (rangeEnd <= 1f) &&
            (rangeStart < rangeEnd) &&
            (start > 0) &&
            (end > 0) &&
            (start < end);
  }
  public void addRange (float rangeStart, float rangeEnd, long start, long end)
  {
    if (!isValidRange(rangeStart, rangeEnd, start, end))
      return;
    //avoid consecutive duplicates
    if (!ranges.isEmpty())
    {
      ReadingRange last = (ReadingRange) ranges.getLast();
      // Only the last stored range is checked, so a duplicate that is not consecutive is still
      // added.
      if (ReadingRange.matches(last, rangeStart, rangeEnd, start, end))
        return;
    }
    ReadingRange range = new ReadingRange(rangeStart, rangeEnd, start, end);
    ranges.add(range);
  }

  public LinkedList getRanges()
  {
    return ranges;
  }

  public void clearRanges()
  {
    ranges.clear();
  }

  public boolean hasRanges()
  {
    return !ranges.isEmpty();
  }

  public static LinkedList toRangeStrings (LinkedList ranges)
  {
    LinkedList rangeStrings = new LinkedList();
    boolean first = true;
    for (Iterator i = ranges.iterator(); i.hasNext(); )
    {
      ReadingRange range = (ReadingRange) i.next();
      float rangeStart = range.getStart();
      float rangeEnd = range.getEnd();
      long start = range.getStartTime();
      long end = range.getEndTime();
      // Each string after the first carries a leading comma. For example, times 1000 to 2000 over
      // 0.1 to 0.2 give "1000:0.1..2000:0.2", and the next range gives ",3000:0.3..4000:0.4".
      String rangeString = ((first)? "" : ",") + start + ":" + rangeStart + ".." + end + ":" + rangeEnd;
      rangeStrings.add(rangeString);
      first = false;
    }
    return rangeStrings;
  }

  public static String serializeRanges(String prefix, LinkedList ranges)
  {
    StringBuilder buffer = new StringBuilder();
    if (prefix != null)
      buffer.append(prefix);
    LinkedList rangeStrings = ReadingRangeList.toRangeStrings(ranges);
    if (!rangeStrings.isEmpty())
    {
      // A comma separates a non-empty prefix from the ranges; the ranges need no separator of
      // their own because toRangeStrings already starts each later string with one.
      if (buffer.length() > 0)
        buffer.append(',');
      for (Iterator i = rangeStrings.iterator(); i.hasNext(); )
      {
        String range = (String) i.next();
        buffer.append(range);
      }
    }
    return buffer.toString();
  }

  public static String extractRangeSuffix(String unescapedRanges)
  {
    // Keeps the second half by length, then everything after the first comma in it. For example,
    // "ab,cd,ef" becomes "d,ef" and then "ef"; with no comma, the whole second half is returned.
    unescapedRanges = unescapedRanges.substring(unescapedRanges.length() / 2);
    int comma = unescapedRanges.indexOf(',');
    String suffix = unescapedRanges.substring(comma + 1);
    return suffix;
  }
}

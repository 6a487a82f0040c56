/*
 * Base for dated reading locations, with static helpers for location strings and timestamp lists.
 * Each entry holds an int position and a date that starts at the epoch (0 ms) and returns there on
 * reset. Highlight strings take the form "#HL|start|end", where each point is
 * "path#point(/a/b:offset)" with a one-based segment. formatHighlight and formatPoint write these
 * strings from zero-based segments, and parseHighlight, parseEnd and parsePoint read them back as
 * zero-based. The timestamp helpers key entries by date in milliseconds, so entries that share a
 * date count as one.
 */
package com.beldaza.reader.core.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class LocationEntry implements Serializable
{
  protected int position;
  protected Date date = new Date(0);

  /** Returns the position of this entry. */
  public int getPosition()
  {
    return position;
  }

  /**
   * Returns the date when this point was set, or the Unix epoch (January 1, 1970) if none given.
   */
  public Date getDate()
  {
    return date;
  }

  /**
   * Touches the entry date.
   */
  public void touchDate()
  {
    // Stamping the current time also changes the key that the timestamp helpers below use for this
    // entry.
    date = new Date();
  }

  protected void setPositionAndDate(int position, Date date)
  {
    this.position = position;
    this.date = date;
  }

  /** Resets the position and date values. */
  public void reset()
  {
    position = 0;
    date = new Date(0);
  }

  public static int compareLocations(String startPath1, int startOffset1, String startPath2, int startOffset2)
  {
    // Paths without "/0" rank before paths that have it, and two such paths compare equal whatever
    // their offsets.
    if (startPath1.indexOf("/0") == -1 && startPath2.indexOf("/0") == -1)
    {
      return 0;
    }
    else if (startPath1.indexOf("/0") == -1)
    {
      return -1;
    }
    else if (startPath2.indexOf("/0") == -1)
    {
      return 1;
    }
    else
    {
      int sPathStart1 = startPath1.indexOf("/0");
      int sPathStart2 = startPath2.indexOf("/0");

      // Only paths whose first "/0" sits at the same index are walked, and the scan starts at that
      // index, so the characters before it are never compared.
      if (sPathStart1 == sPathStart2)
      {
        int min = sPathStart1;
        int max = Math.min(startPath1.length(), startPath2.length());
        for (int i = min; i < max; i++)
        {
          char c1 = startPath1.charAt(i);
          char c2 = startPath2.charAt(i);
          if (c1 != c2)
          {
            // At the first differing character, each segment runs to the next '/' or to the end,
            // and the shorter segment ranks first, so digits order by number. For example, "/0/9"
            // against "/0/10" gives segment ends 4 and 5 and returns -1. Segments of equal length
            // fall back to String.compareTo, whose result can be any int with the right sign.
            int j1 = startPath1.indexOf('/', i);
            int j2 = startPath2.indexOf('/', i);
            if (j1 == -1) j1 = startPath1.length();
            if (j2 == -1) j2 = startPath2.length();

            if (j1 < j2)
              return -1;
            else if (j1 > j2)
              return 1;
            else
              return startPath1.substring(i, j1).compareTo(startPath2.substring(i, j2));
          }
        }
        // If the paths agree over their shared length, including when one is a prefix of the
        // other, the offsets decide.
        return (startOffset1 < startOffset2) ? -1 : (startOffset1 > startOffset2) ? 1 : 0;
      }
      else
        return -1;
    }
  }

  public static void parseHighlight(String hlpoint, String[] startPathMain, String[] endPathMain, int[] endOffsetMain)
  {
    parseLocation(true, hlpoint, startPathMain, endPathMain, endOffsetMain);
  }

  public static void parseEnd(String hlpoint, String[] endPathMain, String[] endPathMain2, int[] offsetMain)
  {
    parseLocation(false, hlpoint, endPathMain, endPathMain2, offsetMain);
  }

  private static void parseLocation(boolean isHlpoint, String highlightPoint, String[] startPathMain, String[] endPathMain, int[] endOffsetMain)
  {
    String point = highlightPoint.trim();
    int indexEndAnchorPoint = point.lastIndexOf('|');
    String startPointString;
    if (isHlpoint)
    {
      // The first four characters are dropped without being checked. The start point runs up to
      // the last '|', so the end point must not contain '|'.
      startPointString = point.substring("#HL|".length(), indexEndAnchorPoint);
    }
    else
    {
      // For parseEnd the point is everything after the last '|', so the same "#HL|start|end"
      // string yields its end point.
      startPointString = point.substring(indexEndAnchorPoint + 1);
    }

    parsePoint(startPointString, startPathMain, endPathMain, endOffsetMain);
  }

  public static void parsePoint(String point, String[] startPathPoint, String[] endPathPoint, int[] offsetPoint)
  {
    point = point.trim();
    int i1 = point.indexOf('#');
    // If there is no '#', the index is -1 and substring throws StringIndexOutOfBoundsException.
    startPathPoint[0] = point.substring(0, i1);
    // For example, "ch.html#point(/2/4:17)" gives the path "ch.html", the segment "/1/3" and the
    // offset 17. The offset is read up to the last character, which is dropped as the closing
    // parenthesis.
    int i2 = i1 + "#point(".length();
    int i3 = point.lastIndexOf(':');
    endPathPoint[0] = point.substring(i2, i3);
    endPathPoint[0] = toZeroBased(endPathPoint[0]);
    offsetPoint[0] = Integer.parseInt(point.substring(i3 + 1, point.length() - 1));
  }

  private static String toZeroBased(String path)
  {
    path = path.trim();
    StringBuilder buffer = new StringBuilder();
    // split discards the text before the first '/' (items[0]) and any trailing empty parts. An
    // empty path gives "", and a part that is not a number throws NumberFormatException.
    String[] items = path.split("/");
    for(int i = 1; i < items.length; i++)
    {
      int numAux = Integer.parseInt(items[i]);
      numAux--;
      String modItem = "/" + numAux;
      buffer.append(modItem);
    }
    String convertedPath = buffer.toString();
    return convertedPath;
  }

  public static String formatHighlight(String startPath, String startPointSegment, int startOffset, String endPath, String point, int endOffset)
  {
    // Segments come in zero-based and are written one-based, the inverse of parseHighlight and
    // parseEnd. For example, formatPoint("ch.html", "/1/3", 17) gives "ch.html#point(/2/4:17)".
    return "#HL|" + formatPoint(startPath, startPointSegment, startOffset) + "|" + formatPoint(endPath, point, endOffset);
  }

  public static String formatPoint(String path, String segment, int offset)
  {
    String startPoint = path + "#point(" + toOneBased(segment) + ":" + offset + ")";
    return startPoint;
  }

  private static String toOneBased(String path)
  {
    path = path.trim();
    StringBuilder buffer = new StringBuilder();
    // Mirrors toZeroBased but adds one to each part instead of subtracting one.
    String[] items = path.split("/");
    for(int i = 1; i < items.length; i++)
    {
      int numAux = Integer.parseInt(items[i]);
      numAux++;
      String modItem = "/" + numAux;
      buffer.append(modItem);
    }
    String convertedPath = buffer.toString();
    return convertedPath;
  }

  public static HashSet collectTimes(LinkedList locations /* of LocationEntry */, HashSet times /* of Long */)
  {
    // With null or empty locations, the given set is returned unchanged and may be null. A new set
    // is created only when there is something to add.
    if ((locations != null) && (!locations.isEmpty()))
    {
      if (times == null)
        times = new HashSet();
      for (Iterator i = locations.iterator(); i.hasNext(); )
      {
        LocationEntry location = (LocationEntry) i.next();
        long time = location.getDate().getTime();
        // Dates are stored as milliseconds autoboxed to Long, so entries with the same timestamp
        // collapse to one element.
        times.add(time);
      }
    }
    return times;
  }

  /**
   * Removes the entries whose date is among the deleted timestamps; a null set removes nothing.
   */
  public static void excludeDeleted(LinkedList locations /* of LocationEntry */, HashSet deleted /* of Long */)
  {
    if (deleted == null)
      return;
    // Here locations must not be null, unlike in collectTimes. Matching entries are removed in
    // place through the iterator.
    for (Iterator i = locations.iterator(); i.hasNext(); )
    {
      LocationEntry location = (LocationEntry) i.next();
      if (deleted.contains(location.getDate().getTime()))
        i.remove();
    }
  }

  /**
   * The stored timestamps (null when none) followed by the new ones they lack.
   */
  public static LinkedList mergeEntries(LinkedList timestamps /* of Long */, LinkedList stored /* of Long */)
  {
    LinkedList merged = new LinkedList();
    if (stored != null)
      merged.addAll(stored);
    for (Iterator i = timestamps.iterator(); i.hasNext(); )
    {
      Object time = i.next();
      // contains scans the whole list, so merging takes quadratic time. A repeat inside timestamps
      // is added only once, while repeats already in stored are kept. timestamps must not be null.
      if (!merged.contains(time))
        merged.add(time);
    }
    return merged;
  }

  public static LinkedList collectTimeList(LinkedList locations /* of LocationEntry */, LinkedList times /* of Long */)
  {
    // List counterpart of collectTimes: it handles null the same way but keeps order and duplicate
    // timestamps.
    if ((locations != null) && (!locations.isEmpty()))
    {
      if (times == null)
        times = new LinkedList();
      for (Iterator i = locations.iterator(); i.hasNext(); )
      {
        LocationEntry location = (LocationEntry) i.next();
        long time = location.getDate().getTime();
        times.add(time);
      }
    }
    return times;
  }

}

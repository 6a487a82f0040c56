package com.beldaza.reader.core.model;

import java.util.Date;

/**
 * (Text) highlight location entry.
 */
public class HighlightLocation extends AnnotatedLocation
{
  protected String highlightText;
  protected int highlightStart = 0;
  protected int highlightEnd = -1;
  protected int id = 0;
  protected int page;
  protected int top;

  /**
   * reset clears the id, so the id is assigned after it.
   */
  public HighlightLocation(int id)
  {
    reset();
    this.id = id;
  }

  public void setHighlight(int position, Date date, String text, int start, String end, int endOffset, String note, String highlightText)
  {
    super.setAnnotation(position, date, text, start, end, endOffset, note);
    this.highlightText = highlightText;
  }

  public boolean hasNoHighlightText()
  {
    return ((highlightText == null) || (highlightText.isEmpty()));
  }

  public String getHighlightText()
  {
    return highlightText;
  }
  public int getHighlightStart()
  {
    return highlightStart;
  }

  public void setHighlightStart (int offset)
  {
    this.highlightStart = offset;
  }

  public int getHighlightEnd()
  {
    return highlightEnd;
  }

  public void setHighlightEnd (int offset)
  {
    this.highlightEnd = offset;
  }

  public int getId()
  {
    return id;
  }

  /** The page of its chapter the note starts on. */
  public int getPage()
  {
    return page;
  }

  public void setPage(int page)
  {
    this.page = page;
  }

  /** The top of the note in the chapter, in pixels. */
  public int getTop()
  {
    return top;
  }

  public void setTop(int top)
  {
    this.top = top;
  }

  /** A highlight is a note without text. */
  public boolean isHighlight()
  {
    return note == null || note.isEmpty();
  }

  public boolean isNote()
  {
    return !isHighlight();
  }

  /**
   * Orders two ranges by start, then by end.
   */
  public static int compareRanges(int start1, int end1, int start2, int end2)
  {
    return start1 != start2 ? (start1 < start2 ? -1 : 1) : (end1 < end2 ? -1 : end1 > end2 ? 1 : 0);
  }

  @Override
  public void reset()
  {
    super.reset();
    highlightText = null;
    resetHighlightRange();
    id = 0;
  }

  /**
   * An end of -1 means no highlight range has been set.
   */
  public void resetHighlightRange()
  {
    highlightStart = 0;
    highlightEnd = -1;
  }
}

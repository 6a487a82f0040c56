/*
 * Holds an annotated location: the position and date from LocationEntry plus text, a start, an end
 * string with its end offset, and a note, all written together by setAnnotation.
 */
package com.beldaza.reader.core.model;

import java.util.Date;

public abstract class AnnotatedLocation extends LocationEntry
{
  protected String text;
  protected int start;
  protected String end;
  protected int endOffset;
  protected String note;

  protected void setAnnotation(int position, Date date, String text, int start, String end, int endOffset, String note)
  {
    super.setPositionAndDate(position, date);
    this.text = text;
    this.start = start;
    this.end = end;
    this.endOffset = endOffset;
    this.note = note;
  }

  public String getNote()
  {
    return note;
  }

  public String getText()
  {
    return text;
  }

  public int getStart()
  {
    return start;
  }

  public String getEnd()
  {
    return end;
  }

  public int getEndOffset()
  {
    return endOffset;
  }

  @Override
  public void reset()
  {
    // reset leaves note as it is; start and endOffset become -1 and the strings become null.
    super.reset();
    text = null;
    start = -1;
    end = null;
    endOffset = -1;
  }

}

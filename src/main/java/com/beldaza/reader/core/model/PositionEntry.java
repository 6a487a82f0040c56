/*
 * Annotation entry filled in one call; setEntry passes text as both the text and the end value.
 */
package com.beldaza.reader.core.model;

import java.util.Date;

public class PositionEntry extends AnnotatedLocation
{
  public void setEntry(int position, Date date, String text, int start, int endOffset, String note)
  {
    super.setAnnotation(position, date, text, start, text, endOffset, note);
  }
}

/*
 * Location entry that adds a title and an int index to the position and date; the index is -1
 * after reset.
 */
package com.beldaza.reader.core.model;

import java.util.Date;

public abstract class SimpleLocation extends LocationEntry
{
  protected String title;
  protected int index;

  public String getTitle()
  {
    return title;
  }

  public int getIndex()
  {
    return index;
  }

  protected void setTitleAndIndex(int position, Date date, String title, int index)
  {
    super.setPositionAndDate(position, date);
    this.title = title;
    this.index = index;
  }

  /** Resets the current position state. */
  @Override
  public void reset()
  {
    super.reset();
    title = null;
    // -1 marks that no index has been set, since 0 is a valid index.
    index = -1;
  }
}

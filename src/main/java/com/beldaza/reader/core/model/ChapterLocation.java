package com.beldaza.reader.core.model;

import java.util.Date;

public class ChapterLocation extends SimpleLocation
{
  protected int chapterIndex = 0;
  protected int pageIndex = 0;
  protected int id;

  /**
   * reset sets chapterIndex to -1, so a new location has no chapter until one is set; the step
   * (page index) is -1 until the bookmark is placed.
   */
  public ChapterLocation(int id)
  {
    reset();
    this.id = id;
    this.pageIndex = -1;
  }

  public int getId()
  {
    return id;
  }

  /** The step of its chapter the bookmark is on. */
  public void setPageIndex(int pageIndex)
  {
    this.pageIndex = pageIndex;
  }

  public int getPageIndex()
  {
    return pageIndex;
  }

  public int getChapterIndex()
  {
    return chapterIndex;
  }

  public void setChapterIndex(int chapterIndex) { this.chapterIndex = chapterIndex; }

  public void setLocation(int position, Date date, String title, int index)
  {
    super.setTitleAndIndex(position, date, title, index);
    this.chapterIndex = position;
  }

  @Override
  public void reset()
  {
    super.reset();
    resetIndex();
    pageIndex = 0;
  }

  /** Sets the index to -1. */
  public void resetIndex()
  {
    chapterIndex = -1;
  }
}

package com.beldaza.reader.core.model;

import java.util.Date;

/**
 * Reading progress location entry.
 */
public class ProgressEntry extends SimpleLocation
{
  protected float progress;
  protected long timeSpent;
  protected float maxProgress;
  protected float minProgress;
  protected boolean finished = false;
  protected float pageProgress = 0;
  protected Date progressDate = new Date(0);

  public ProgressEntry()
  {
    resetEntry(false);
  }

  /** Returns the current reading progress. */
  public float getProgress()
  {
    return progress;
  }

  /** Returns the max reading progress. */
  public float getMaxProgress ()
  {
    return maxProgress;
  }

  /**
   * Stores the current progress as maxProgress. minProgress is raised to it only when it is
   * larger, so minProgress never decreases here.
   */
  public void updatePosition (float currentProgress, boolean finished, Date progressDate)
  {
    maxProgress = currentProgress;
    this.finished = finished;
    this.progressDate = progressDate;
    setMinProgress (!(maxProgress > minProgress) ? minProgress : maxProgress);
  }

  /** Indicates whether the current document is completed or not. */
  public boolean isFinished()
  {
    return finished;
  }

  public float getMinProgress()
  {
    return minProgress;
  }

  public void setMinProgress (float minProgress)
  {
    this.minProgress = minProgress;
  }

  public Date getProgressDate()
  {
    return progressDate;
  }

  public void setProgressDate(Date progressDate)
  {
    this.progressDate = progressDate;
  }

  /** Returns the reading time spent on this document. */
  public long getTimeSpent()
  {
    return timeSpent;
  }

  /** Resets the time spent. */
  public void resetTimeSpent()
  {
    timeSpent = 0;
  }

  /** Adds some more reading time spent on this document. */
  public void addTimeSpent(long elapsedMillis)
  {
    timeSpent += elapsedMillis;
  }

  /** Sets all values of the entry. */
  public void setEntry(int start, Date date, float currentProgress, String chapterTitle, int chapterIndex, float maxBookProgress, boolean finished, float minProgress, long timeSpent)
  {
    super.setTitleAndIndex(start, date, chapterTitle, chapterIndex);
    progress = currentProgress;
    updatePosition(maxBookProgress, finished, date);
    // Overrides the minimum that updatePosition just computed with the value passed in.
    this.minProgress = minProgress;
    this.timeSpent = timeSpent;
  }

  /** Sets the entry, keeping the larger min progress and the current time spent. */
  public void setEntry(int start, Date date, float currentProgress, String chapterTitle, int chapterIndex, float maxBookProgress, boolean finished)
  {
    setEntry (start, date, currentProgress, chapterTitle, chapterIndex, maxBookProgress, finished, maxBookProgress > minProgress ? maxBookProgress : minProgress, getTimeSpent());
  }

  /** Resets the current values. */
  public void resetEntry(boolean reapply)
  {
    super.reset();
    timeSpent = 0;
    if (!reapply)
    {
      maxProgress = 0;
      finished = false;
      minProgress = 0;
      progressDate = new Date(0);
    }
  }

  public boolean hasDates ()
  {
    // An epoch date means never set, so this is true once either date has been set.
    return ((getDate().getTime() > 0) || (getProgressDate().getTime() > 0));
  }

  /**
   * Returns the current page progress.
   */
  public float getPageProgress() {
    return pageProgress;
  }

  /**
   * Sets the current page progress.
   */
  public void setPageProgress(float pageProgress) {
    this.pageProgress = pageProgress;
  }

}

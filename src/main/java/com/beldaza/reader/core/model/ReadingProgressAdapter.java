/*
 * Implements Progress by delegating each call to one ProgressEntry that it owns. getEntry returns
 * that same instance, so changes made through it show up in these getters. getPercent and
 * setMaxPercent both work on minProgress, while getPercentRead reads maxProgress. isStarted
 * becomes true once either the entry date or the progress date is after the epoch.
 */
package com.beldaza.reader.core.model;

import java.util.Date;

public class ReadingProgressAdapter extends Progress
{
  private ProgressEntry progressEntry = new ProgressEntry();
  
  @Override
  public void resetProgress (boolean reapply)
  {
    // With reapply true, the entry clears only its position, title, index and time spent, and
    // keeps max, min, finished and progress date.
    progressEntry.resetEntry(reapply);
  }
  
  @Override
  public float getPercent ()
  {
    return progressEntry.getMinProgress();
  }

  /**
   * Touches the entry date.
   */
  @Override
  public void markUpdated()
  {
    progressEntry.touchDate();
  }

  @Override
  public Date getUpdatedAt()
  {
    return progressEntry.getDate();
  }
  
  @Override
  public void setMaxPercent (float maxPercent)
  {
    progressEntry.setMinProgress(maxPercent);
  }
  
  public ProgressEntry getEntry ()
  {
    return progressEntry;
  }
  
  @Override
  public boolean isStarted ()
  {
    return progressEntry.hasDates();
  }

  public Date getProgressDate()
  {
    return progressEntry.getProgressDate();
  }

  @Override
  public float getPercentRead()
  {
    return progressEntry.getMaxProgress();
  }

  public boolean isFinished()
  {
    return progressEntry.isFinished();
  }

  @Override
  public void updatePosition(float percent, boolean finished, Date date)
  {
    progressEntry.updatePosition(percent, finished, date);
  }
}

/*
 * Stores progress in memory. An update time of epoch 0 marks the book as not started, and reset
 * returns to that state.
 */
package com.beldaza.reader.core.model;

import java.util.Date;

public class ReadingProgress extends Progress
{
	private Date updatedAt = new Date(0);
	private float percent;
	private float maxPercent;
	private int position;
	
	@Override
	public boolean isStarted()
	{
		return getUpdatedAt().getTime()>0;
	}
	@Override
	public float getPercentRead() 
	{
		return percent;
	}
	/**
	 * The boolean is ignored, and the maximum only rises. With max 40, a move to 30 keeps 40,
	 * while a move to 55 raises it to 55.
	 */
	@Override
	public void updatePosition(float pos, boolean b, Date date)
	{
		percent = pos;
		updatedAt = date;
		setMaxPercent(pos>maxPercent? pos: maxPercent);
		return;
	}
	/**
	 * Clears nothing when resetOnDelete is true. When it is false, every field returns to its
	 * initial value, including the epoch-0 update time.
	 */
	@Override
	public void resetProgress(boolean resetOnDelete)
	{
		if (!resetOnDelete)
		{
			percent = 0;
			maxPercent = 0;
			updatedAt = new Date(0);
			position = 0;
		}
		return;
	}
	@Override
	public float getPercent()
	{
		return percent;
	}
	@Override
	public void markUpdated()
	{
		updatedAt = new Date();
	}
	public void setUpdatedAt(Date updated)
	{
		updatedAt = updated;
	}
	@Override
	public Date getUpdatedAt()
	{
		return updatedAt;
	}
	@Override
	public void setMaxPercent(float maxPercent)
	{
		this.maxPercent = maxPercent;
	}
	public int getPosition()
	{
		return position;
	}
	public void setPosition(int position)
	{
		this.position = position;
	}
	public void updatePercent(float percent)
	{
		updatePosition(percent, false, new Date());
	}

}

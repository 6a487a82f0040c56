/*
 * Abstract contract for a book's reading progress: current percent, a maximum percent, dated
 * position updates, reset and last update time.
 */
package com.beldaza.reader.core.model;

import java.util.Date;

public abstract class Progress 
{
	public abstract float getPercent();
	public abstract void setMaxPercent(float maxPercent);
	public abstract void updatePosition(float position, boolean b, Date date);
	public abstract void resetProgress(boolean resetOnDelete);
	public abstract void markUpdated();
	public abstract Date getUpdatedAt();
	public abstract boolean isStarted();
	public abstract float getPercentRead();
}

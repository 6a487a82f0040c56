/*
 * Callback for BookRefreshTask: reports whether a kept book's access type changed, or that the
 * book was removed locally.
 */
package com.beldaza.reader.core.sync.refresh;

public interface BookRefreshListener
{
	public void onUpdateResult(boolean updated);
	public void onBookRemoved();
}

/*
 * Callback for SyncAllTask, called when the full account sync returned data.
 */
package com.beldaza.reader.core.sync.refresh;

public interface SyncListener
{
	public void onSuccess();
}

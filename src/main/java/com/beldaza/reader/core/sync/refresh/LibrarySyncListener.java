/*
 * Callback for LibrarySyncTask, called after a fetched account was saved and its books synced.
 */
package com.beldaza.reader.core.sync.refresh;

public interface LibrarySyncListener
{
	public void onSynced();
}

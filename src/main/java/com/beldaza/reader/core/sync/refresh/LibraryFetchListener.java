/*
 * Callback for LibraryFetchTask: reports success, the server's UserNotFound error, or any other
 * error.
 */
package com.beldaza.reader.core.sync.refresh;

public interface LibraryFetchListener
{
	public void onFetched();
	
	public void onUserNotFound();
	public void onError();
}

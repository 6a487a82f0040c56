/*
 * Callback for MetadataUpdateTask: onComplete says whether the server reply confirmed the update,
 * and onFailure reports a non-JSON result.
 */
package com.beldaza.reader.core.sync;

public interface MetadataUpdateListener
{
	public void onComplete(boolean success);
	public void onFailure();
}

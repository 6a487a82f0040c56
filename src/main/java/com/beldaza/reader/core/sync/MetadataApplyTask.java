/*
 * Second stage of a book metadata sync. It pushes the merged metadata for the loader's book to the
 * server in the background. On a JSON reply it passes the requests collected during merging to
 * ReadingSync.runPendingTasks. A non-JSON result, including a returned exception, finishes the
 * loader with false.
 */
package com.beldaza.reader.core.sync;

import com.beldaza.reader.core.reading.BookLoader;
import com.beldaza.reader.core.sync2.ReadingSync;

import java.util.LinkedList;

import org.json.JSONObject;

public class MetadataApplyTask extends MetadataSyncTask<Void>
{
	protected JSONObject	metadata;
	/**
	 * Untyped list built by BookMetadataSyncTask; this task does not read it until onPostExecute,
	 * after the push has answered.
	 */
	protected LinkedList	callbacks;

	public MetadataApplyTask(BookLoader syncRequest, JSONObject metadata, LinkedList callbacks)
	{
		super(syncRequest);

		this.metadata	= metadata;
		this.callbacks	= callbacks;
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected Object doInBackground(Void... arg0)
	{
		return applyMetadata(arg0);
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Object arg0)
	{
		super.onPostExecute(arg0);

		// Only a JSON reply counts as success; a caught exception comes back here as the result
		// and takes the failure branch.
		if (arg0 instanceof JSONObject)
			ReadingSync.runPendingTasks(syncRequest, callbacks);
		else
			syncRequest.finish(false);
	}	// -----------------------------------------------------------------------------------------
	protected Object applyMetadata(Void... arg0)
	{
		launchActivity();

		try
		{
			// The ISBN is read from the loader when the push runs, not from a book stored in this
			// task.
			return new ReadingSync(context).pushMetadata(syncRequest.getBook().getIsbn(), metadata);
		}
		catch (Exception error)
		{
			return error;
		}
	}
}

/*
 * Pulls a book's reading metadata from the server, merges it with local progress and sends the
 * result back. doInBackground fetches by ISBN on the worker thread and returns either the JSON or
 * the caught exception. onPostExecute then runs ReadingSync.syncProgress on the main thread. When
 * that yields metadata, it passes the metadata and the collected requests to a MetadataApplyTask.
 * Both failure branches end in finish(false) on the BookLoader.
 */
package com.beldaza.reader.core.sync;

import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.reading.BookLoader;
import com.beldaza.reader.core.sync2.ReadingSync;

import java.util.LinkedList;

import org.json.JSONObject;

public class BookMetadataSyncTask extends MetadataSyncTask<Void>
{
	/**
	 * Taken from the loader at construction; fetchMetadata reads its ISBN from this field.
	 */
	protected Book		book;
	/**
	 * Passed through to syncProgress; the base task separately receives the loader's isForced()
	 * value.
	 */
	protected boolean	forceRefresh;

	public BookMetadataSyncTask(BookLoader syncRequest, boolean forceRefresh)
	{
		super(syncRequest);

		this.book = syncRequest.getBook();

		this.forceRefresh = forceRefresh;
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected Object doInBackground(Void... arg0)
	{
		return fetchMetadata(arg0);
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Object arg0)
	{
		super.onPostExecute(arg0);

		if (arg0 instanceof JSONObject)
		{
			// Handed to syncProgress to collect requests, then carried to MetadataApplyTask, which
			// runs them through runPendingTasks only after a successful push.
			LinkedList requests = new LinkedList();
			JSONObject metadata = (JSONObject) arg0;

			metadata = new ReadingSync(context).syncProgress(syncRequest, metadata, forceRefresh, requests);

			// A null result from syncProgress means there is nothing to apply, so the loader is
			// finished as failed and no second stage starts.
			if (metadata == null)
				syncRequest.finish(false);
			else
			{	// Sync metadata
				MetadataApplyTask task = new MetadataApplyTask(syncRequest, metadata, requests);

				task.runTask();
			}
		}
		else
			syncRequest.finish(false);
	}
	// ---------------------------------------------------------------------------------------------
	protected Object fetchMetadata(Void... arg0)
	{
		launchActivity();

		try
		{
			// Any exception is returned as the result instead of being thrown, so onPostExecute
			// sees a non-JSON object and fails the load.
			return new ReadingSync(context).fetchMetadata(book.getIsbn());
		}
		catch (Exception error)
		{
			return error;
		}
	}
}

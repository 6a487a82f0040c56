/*
 * Pushes reading ranges for a batch of books in one request, then runs the per-book tasks gathered
 * while building the payload. The static create method asks User.buildReadingRanges for both the
 * payload and the task list. create returns null when there is no payload, so callers must check
 * before executing. The push runs on the worker with exceptions returned as the result, and the
 * tasks run on the main thread only after a JSON reply.
 */
package com.beldaza.reader.core.sync.refresh;

import android.content.Context;

import com.beldaza.reader.core.task.LaunchingAccountTask;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.sync2.BookTask;
import com.beldaza.reader.core.sync2.ReadingSync;

import java.util.LinkedList;

import org.json.JSONObject;

public class LibraryApplyTask extends LaunchingAccountTask<Void>
{
	protected JSONObject	json;
	/**
	 * Expected to hold only BookTask items; onPostExecute casts each element, so any other type
	 * throws ClassCastException there.
	 */
	protected LinkedList	callbacks;

	public LibraryApplyTask(Context context, JSONObject json, LinkedList callbacks)
	{
		super(context, false);

		this.json	 = json;
		this.callbacks = callbacks;
	}	// -----------------------------------------------------------------------------------------
	public static LibraryApplyTask create(Context context, LinkedList books)
	{
		LinkedList			 callbacks = new LinkedList();
		// buildReadingRanges receives the empty callbacks list alongside the books; a null JSON
		// means there is nothing to push, and no task is created.
		JSONObject			 json; json = User.getInstance().buildReadingRanges(books, callbacks, context);
		LibraryApplyTask task  = json == null ? null : new LibraryApplyTask(context, json, callbacks);

		return task;
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected Object doInBackground(Void... arg0)
	{
		return applyLibrary(arg0);
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Object arg0)
	{
		super.onPostExecute(arg0);

		if (arg0 instanceof JSONObject)
			for (BookTask task : (LinkedList<BookTask>) callbacks)
				task.run();
	}	// -----------------------------------------------------------------------------------------
	protected Object applyLibrary(Void... arg0)
	{
		launchActivity();

		try
		{
			return new ReadingSync(context).pushMetadatas(json);
		}
		catch (Exception error)
		{
			return error;
		}
	}
}

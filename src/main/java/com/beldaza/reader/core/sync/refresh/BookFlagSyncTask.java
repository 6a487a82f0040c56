/*
 * Sends a boolean flag for one book to the library API through LibraryApi.setLibraryFiled. Once
 * the server answers with JSON, it runs onDone on the main thread. Errors are caught in the worker
 * and returned as the result, so onDone is skipped for them.
 */
package com.beldaza.reader.core.sync.refresh;

import android.content.Context;

import com.beldaza.reader.core.task.LaunchingAccountTask;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.sync2.LibraryApi;

import org.json.JSONObject;

public class BookFlagSyncTask extends LaunchingAccountTask<Void>
{
	protected Book		book;
	protected boolean	flag;
	/**
	 * Not null-checked; it must be set whenever the reply is JSON.
	 */
	protected Runnable	onDone;

	public BookFlagSyncTask(Context context, Book book, boolean flag, Runnable onDone)
	{
		super(context);

		this.book	  = book;
		this.flag	  = flag;
		this.onDone = onDone;
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected Object doInBackground(Void... arg0)
	{
		return saveBook(arg0);
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Object arg0)
	{
		super.onPostExecute(arg0);

		// Any non-JSON result, including a returned exception, leaves onDone unrun.
		if (arg0 instanceof JSONObject)
			onDone.run();
	}	// -----------------------------------------------------------------------------------------
	protected Object saveBook(Void... arg0)
	{
		launchActivity();

		try
		{
			return LibraryApi.setLibraryFiled(book.getIsbn(), flag, context);
		}
		catch (Exception error)
		{
			return error;
		}
	}
}

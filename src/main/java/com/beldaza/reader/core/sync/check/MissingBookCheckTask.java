/*
 * Asks the library API for one book by ISBN and runs onMissing when the parsed library has no
 * entry for it. Unlike most tasks here, it does not call launchActivity before the request, and it
 * passes false as the base flag. Errors are largely swallowed: only an ApiException with code
 * UserNotFound reaches the base handler.
 */
package com.beldaza.reader.core.sync.check;

import android.content.Context;

import com.beldaza.reader.core.task.LaunchingAccountTask;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.sync2.LibraryApi;
import com.beldaza.reader.core.util.ApiException;

import java.util.LinkedList;

import org.json.JSONObject;

public class MissingBookCheckTask extends LaunchingAccountTask<Void>
{
	protected Book		book;
	/**
	 * Run on the main thread from onPostExecute; it is not null-checked, so it must be set for a
	 * JSON reply.
	 */
	protected Runnable	onMissing;

	public MissingBookCheckTask(Book book, Context context, Runnable onMissing)
	{
		super(context, false);

		this.book	  = book;
		this.onMissing = onMissing;
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected Object doInBackground(Void... arg0)
	{
		return fetchBook(arg0);
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Object arg0)
	{
		super.onPostExecute(arg0);

		if (arg0 instanceof JSONObject)
		{
			LinkedList list = LibraryApi.parseLibrary((JSONObject) arg0);

			// Both an empty list and a null first element count as missing.
			if ((list.isEmpty() ? null : (Book) list.get(0)) == null)
				onMissing.run();
		}
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected void handleError(Exception arg0)
	{
		// Every other error is ignored, and a failed check never runs onMissing, because only a
		// JSON result reaches that call.
		if ((arg0 instanceof ApiException)
				&& "UserNotFound".equals(((ApiException) arg0).getErrorCode()))
			super.handleError(arg0);
	}	// -----------------------------------------------------------------------------------------
	protected Object fetchBook(Void... arg0)
	{
		try
		{
			return LibraryApi.fetchLibrary(book.getIsbn(), context);
		}
		catch (Exception error)
		{
			return error;
		}
	}
}

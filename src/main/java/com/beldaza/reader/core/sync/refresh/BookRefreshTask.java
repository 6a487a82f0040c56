/*
 * Re-fetches one book from the library API to check whether it is still in the library and whether
 * its access type changed. If the reply has no book, the task removes it from the bookshelf and
 * notifies the listener. For sample, lending or subscription copies it also shows a message.
 * Otherwise it compares the old and fetched copies and tells the listener whether the access type
 * changed. Errors are returned from the worker and get no handling in this class.
 */
package com.beldaza.reader.core.sync.refresh;

import android.content.Context;

import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.task.LaunchingAccountTask;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.sync2.LibraryApi;
import com.beldaza.reader.core.util.ViewUtil;

import java.util.LinkedList;

import org.json.JSONObject;

public class BookRefreshTask extends LaunchingAccountTask<Void>
{
	private BookRefreshListener listener;

	protected Book book;

	public BookRefreshTask(Context context, Book book, BookRefreshListener listener)
	{
		super(context);

		this.book	   = book;
		this.listener = listener;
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

			// An empty parsed list and a null first entry are treated the same, as a book that is
			// gone.
			Book fetchedBook = list.isEmpty() ? null : (Book) list.get(0);

			if (fetchedBook == null)
			{	// Removing book
				// The book is removed before the listener is told, so onBookRemoved runs after the
				// bookshelf change.
				AccountManager.getInstance().getBookshelf().removeBook(context, book, true);

				if (listener != null)
					listener.onBookRemoved();

				// Sample is tested first, so a book that is both sample and lending gets only the
				// sample message; a book with none of these flags is removed without any message.
				if (book.isSample())
					ViewUtil.showMessage(context, StringResources.error_sample_book_deleted);
				else if (book.isLending() || book.isSubscription())
					ViewUtil.showMessage(context, StringResources.error_book_expired);
			}
			else
			{
				boolean updated = false;

				// Only the first matching flag of the local book is compared. For example, a local
				// sample whose fetched copy has isSample false gives true. A book with none of the
				// three flags always reports false.
				if (book.isSample())
					updated = !fetchedBook.isSample();
				else if (book.isSubscription())
					updated = !fetchedBook.isSubscription();
				else if (book.isLending())
					updated = !fetchedBook.isLending();

				if (listener != null)
					listener.onUpdateResult(updated);
			}
		}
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

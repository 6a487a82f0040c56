/*
 * Fetches account data, saves the user info and syncs the book list, then tells the listener and
 * runs onDone on the main thread. The worker gets a JSONObject array with user info at index 0 and
 * the book list at index 1. It passes true to both save calls and returns the array or the caught
 * exception. Errors reach only the AccountCallback: UserNotFound goes to onUserNotFound, others to
 * onError. handleError itself never calls the base handler.
 */
package com.beldaza.reader.core.sync.refresh;

import android.content.Context;

import com.beldaza.reader.core.task.AccountCallback;
import com.beldaza.reader.core.task.LaunchingAccountTask;
import com.beldaza.reader.core.sync2.AccountSync;
import com.beldaza.reader.core.util.ApiException;

import org.json.JSONObject;

public class LibrarySyncTask extends LaunchingAccountTask<Void>
{
	private LibrarySyncListener listener;

	protected Runnable onDone;

	/**
	 * The public constructor always builds an unforced task; the listener is set after the
	 * delegated constructor returns.
	 */
	public LibrarySyncTask(Context context, Runnable onDone, LibrarySyncListener listener, AccountCallback callback)
	{
		this(context, onDone, Boolean.valueOf(false), callback);

		this.listener = listener;
	}

	/**
	 * The boxed Boolean is unwrapped here, so a null would throw; the only caller in this class
	 * passes false.
	 */
	private LibrarySyncTask(Context context, Runnable onDone, Boolean forced, AccountCallback callback)
	{
		super(context, forced.booleanValue(), callback);

		this.onDone = onDone;
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected Object doInBackground(Void... arg0)
	{
		return sync(arg0);
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Object arg0)
	{
		super.onPostExecute(arg0);

		// Success is recognised by the array type; a returned exception or a null result skips
		// both callbacks.
		if (arg0 instanceof JSONObject[])
		{
			if (listener != null)
				listener.onSynced();
			if (onDone != null)
				onDone.run();
		}
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected void handleError(Exception arg0)
	{
		// Neither branch calls super.handleError, so errors reach only the callback, and nothing
		// happens when it is null.
		if ((arg0 instanceof ApiException)
				&& "UserNotFound".equals(((ApiException) arg0).getErrorCode()))
		{
			if (callback != null)
				callback.onUserNotFound();
		}
		else if (callback != null)
			callback.onError();
	}	// -----------------------------------------------------------------------------------------
	protected Object sync(Void... arg0)
	{
		launchActivity();

		try
		{
			AccountSync  sync = new AccountSync(context);
			JSONObject[] data = sync.fetchAccountData();
			Object		 o 	  = data;

			// This test is also false when fetchAccountData returns null; then nothing is saved
			// and null becomes the result.
			if (o instanceof JSONObject[])
			{
				// Needs at least two elements; a shorter array throws, and the catch turns that
				// into the returned error.
				JSONObject userInfo = data[0];
				JSONObject  bookList = data[1];

				// User info is saved before the books; if saving throws, the book list is not
				// synced.
				sync.saveUserInfo(userInfo, true);
				sync.syncBooks(bookList, true);
			}

			return o;
		}
		catch (Exception error)
		{
			return error;
		}
	}
}

/*
 * Full account refresh: fetches user info and the book list, saves both with false as the flag,
 * then saves the account manager state. On success it tells the listener. It follows
 * LibrarySyncTask's fetch-and-save path but adds the state save and reports errors differently.
 * UserNotFound goes to the base handler, and anything else goes to the callback's onError. The
 * worker returns the data array or the caught exception.
 */
package com.beldaza.reader.core.sync.refresh;

import android.content.Context;

import com.beldaza.reader.core.task.AccountCallback;
import com.beldaza.reader.core.task.LaunchingAccountTask;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.sync2.AccountSync;
import com.beldaza.reader.core.util.ApiException;
import com.beldaza.reader.core.util.ReaderException;

import org.json.JSONObject;

public class SyncAllTask extends LaunchingAccountTask<Void>
{
	private SyncListener listener;

	public SyncAllTask(Context context, SyncListener listener, AccountCallback callback)
	{
		super(context, callback);

		this.listener = listener;
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected Object doInBackground(Void... arg0)
	{
		return runSync(arg0);
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Object arg0)
	{
		super.onPostExecute(arg0);

		// Success is signalled by the JSONObject array itself; an exception has already gone to
		// handleError.
		if (arg0 instanceof JSONObject[])
		{
			if (listener != null)
				listener.onSuccess();
		}
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected void handleError(Exception arg0)
	{
		// UserNotFound is the one case passed to the base handler; other errors bypass it and go
		// to onError only when a callback exists.
		if ((arg0 instanceof ApiException)
				&& "UserNotFound".equals(((ApiException) arg0).getErrorCode()))
			super.handleError(arg0);
		else if (callback != null)
			callback.onError();
	}	// -----------------------------------------------------------------------------------------
	protected Object runSync(Void... arg0)
	{
		try
		{
			AccountSync  sync = new AccountSync(context);
			JSONObject[] data = sync.fetchAccountData();
			Object		 o 	  = data;

			// A null array from fetchAccountData skips every save and is returned unchanged, so
			// the listener is not called.
			if (o instanceof JSONObject[])
			{
				JSONObject  userInfo = data[0];
				JSONObject  bookList = data[1];
				AccountManager manager  = AccountManager.getInstance();

				// When User reports a logged-in user, a ReaderException is thrown and returned as
				// the result, so nothing is saved.
				if (User.getInstance().isLoggedIn())
					throw new ReaderException("INTERNAL ERROR");

				sync.saveUserInfo(userInfo, false);
				sync.syncBooks(bookList, false);

				// State is saved only after both user info and books were written; a failure in
				// either skips it.
				manager.saveState(context, true);
			}

			return o;
		}
		catch (Exception error)
		{
			return error;
		}
	}
}

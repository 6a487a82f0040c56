/*
 * Background account request whose JSON reply reaches the listener as onFetched. handleError
 * splits errors in two. An ApiException with code UserNotFound only calls onUserNotFound and skips
 * the base handler. Every other error calls onError and then the base handler. Before the request,
 * fetch registers the task with submitTask and then calls AccountSync.requestUnlink.
 */
package com.beldaza.reader.core.sync.refresh;

import android.content.Context;

import com.beldaza.reader.core.task.AccountCallback;
import com.beldaza.reader.core.task.LaunchingAccountTask;
import com.beldaza.reader.core.sync2.AccountSync;
import com.beldaza.reader.core.util.ApiException;

import org.json.JSONObject;

public class LibraryFetchTask extends LaunchingAccountTask<Void>
{
	private LibraryFetchListener listener;

	public LibraryFetchTask(Context context, LibraryFetchListener listener, AccountCallback callback)
	{
		super(context, callback);

		this.listener = listener;
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected Object doInBackground(Void... arg0)
	{
		return fetch(arg0);
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Object arg0)
	{
		super.onPostExecute(arg0);

		// A non-JSON result gives no onFetched call here; error reporting happens only through
		// handleError.
		if (arg0 instanceof JSONObject)
		{
			if (listener != null)
				listener.onFetched();
		}
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected void handleError(Exception arg0)
	{
		if ((arg0 instanceof ApiException)
				&& "UserNotFound".equals(((ApiException) arg0).getErrorCode()))
		{
			if (listener != null)
				listener.onUserNotFound();
		}
		else
		{
			if (listener != null)
				listener.onError();

			// The listener is told first, then the base task handles the error; for UserNotFound
			// the base handler is not reached.
			super.handleError(arg0);
		}
	}
	// ---------------------------------------------------------------------------------------------
	protected Object fetch(Void... arg0)
	{
		// Called on the worker thread before the request, passing this task to the base class.
		submitTask(this);

		try
		{
			return new AccountSync(context).requestUnlink();
		}
		catch (Exception error)
		{
			return error;
		}
	}
}

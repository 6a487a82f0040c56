/*
 * Runs ApiClient.syncUser in the background and returns no data on success. The worker returns
 * null when the call completes, or the caught exception otherwise. Only an ApiException with code
 * UserNotFound goes to the base error handler. Every other error is ignored, and onPostExecute
 * adds nothing beyond the base behaviour.
 */
package com.beldaza.reader.core.sync.user;

import android.content.Context;

import com.beldaza.reader.core.task.LaunchingAccountTask;
import com.beldaza.reader.core.sync2.ApiClient;
import com.beldaza.reader.core.util.ApiException;

public class UserSyncTask extends LaunchingAccountTask<Void>
{
	/**
	 * report is handed unchanged to the base constructor as its flag.
	 */
	public UserSyncTask(Context context, boolean report)
	{
		super(context, report);
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected Object doInBackground(Void... arg0)
	{
		return syncUser(arg0);
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Object arg0)
	{
		super.onPostExecute(arg0);
	}	// -----------------------------------------------------------------------------------------
	@Override
	protected void handleError(Exception arg0)
	{
		if ((arg0 instanceof ApiException)
				&& "UserNotFound".equals(((ApiException) arg0).getErrorCode()))
			super.handleError(arg0);
	}
	// ---------------------------------------------------------------------------------------------
	protected Object syncUser(Void... arg0)
	{
		try
		{
			ApiClient.syncUser(context);

			// Null marks success because there is no reply to return; any non-null result is a
			// caught exception.
			return null;
		}
		catch (Exception error)
		{
			return error;
		}
	}
}

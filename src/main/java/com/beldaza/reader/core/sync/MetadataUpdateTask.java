/*
 * Pushes a given metadata JSON for one ISBN outside the BookLoader flow, checking connectivity
 * first. The ISBN arrives as the first execute argument. The worker returns the server JSON or the
 * caught network or HTTP exception. onPostExecute maps that result to the listener.
 */
package com.beldaza.reader.core.sync;

import android.content.Context;

import com.beldaza.reader.core.task.ManagedTask;
import com.beldaza.reader.core.sync2.ReadingSync;
import com.beldaza.reader.core.util.HttpStatusException;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.core.util.NoNetworkException;

import org.json.JSONException;
import org.json.JSONObject;

public class MetadataUpdateTask extends ManagedTask<String, Object, Object>
{
	private Context					context;
	private MetadataUpdateListener	listener;

	protected JSONObject metadata;

	public MetadataUpdateTask(Context context, JSONObject metadata, MetadataUpdateListener listener)
	{
		this.context = context;
		this.metadata = metadata;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(String... arg0)
	{
		return updateMetadata(arg0);
	}

	@Override
	protected void onPostExecute(Object arg0)
	{
		super.onPostExecute(arg0);

		// Without a listener the result is dropped, but the push itself has already run.
		if (listener != null)
			if (arg0 instanceof JSONObject)
			{
				boolean success;

				try
				{
					// Success requires the exact confirmation text in "message". A missing or
					// different message still calls onComplete(false), not onFailure; for example
					// {"message":"ok"} gives onComplete(false).
					success = ((JSONObject) arg0).has("message")
							&& ((JSONObject) arg0).getString("message").equals(
									"Book Metadata updated successfully.");
				}
				catch (JSONException ex)
				{
					success = false;
				}

				listener.onComplete(success);
			}
			else
				listener.onFailure();
	}
	// -----------------------------------------------------------------------------------------
	protected Object updateMetadata(String... arg0)
	{
		try
		{
			// Callers must pass the ISBN as the first argument; with none, the index throws, and
			// that exception is not among the ones caught below.
			String isbn = arg0[0];

			// Connectivity is checked before any request. Only NoNetworkException and
			// HttpStatusException are caught and returned as results; runtime exceptions
			// propagate.
			NetworkUtil.checkConnectivity(context);

			return new ReadingSync(context).pushMetadata(isbn, metadata);
		}
		catch (NoNetworkException ex)
		{
			return ex;
		}
		catch (HttpStatusException ex)
		{
			return ex;
		}
	}
}

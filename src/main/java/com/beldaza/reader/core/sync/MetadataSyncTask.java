/*
 * Shared base for the two metadata sync stages. It keeps the BookLoader that both stages report to
 * and takes its context and forced flag for the account task. It also defines the error and cancel
 * handling that both stages share.
 */
package com.beldaza.reader.core.sync;

import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.task.LaunchingAccountTask;
import com.beldaza.reader.core.reading.BookLoader;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.ViewUtil;

public abstract class MetadataSyncTask<Params> extends LaunchingAccountTask<Params>
{
	protected BookLoader syncRequest;

	public MetadataSyncTask(BookLoader syncRequest)
	{
		super(syncRequest.getContext(), syncRequest.isForced());

		this.syncRequest = syncRequest;
	}

	@Override
	protected void handleError(Exception error)
	{
		String[] errorMessage 	= new String[1];
		String[] errorDetails 	= new String[1];

		// getErrorMessages writes into the one-element arrays as out-parameters; element 0 of the
		// message array is what gets logged.
		IoUtil.getErrorMessages(context, error, errorMessage, errorDetails);
		IoUtil.logException(error, errorMessage[0], context);

		// The user always sees the same fixed toast, whatever the error was.
		ViewUtil.showToast(context, StringResources.error_book_metadata_sync);
	}

	@Override
	protected void onCancelled(Object arg0)
	{
		super.onCancelled(arg0);

		// Cancelling either stage still finishes the loader as failed, so whoever waits on it gets
		// an answer.
		syncRequest.finish(false);
	}
}

/*
 * Decodes a book's locally stored cover file on a background thread and hands it back on the main
 * thread. loadCover records the ISBN in bookId before decoding. deliverCover then caches the
 * bitmap in BitmapCache under that key and passes it to the listener. A missing file or failed
 * decode yields null and leads to onCoverFailed.
 */
package com.beldaza.reader.core.sync.refresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.util.BitmapCache;

import java.io.File;

public class CoverLoadTask extends AsyncTask
{
	private Context context;
	private Book	book;
	/**
	 * Set on the worker thread in loadCover and read in deliverCover; it is null until loadCover
	 * has run.
	 */
	private String bookId;

	private CoverLoadListener listener;

	public CoverLoadTask(Context context, CoverLoadListener listener, Book book)
	{
		this.listener	= listener;
		this.context	= context;
		this.book		= book;
	}

	@Override
	protected Object doInBackground(Object... arg0)
	{
		return loadCover();
	}

	@Override
	protected void onPostExecute(Object arg0)
	{
		deliverCover((Bitmap) arg0);
	}
	// -----------------------------------------------------------------------------------------
	protected Bitmap loadCover(Void... arg0)
	{
		bookId = book.getIsbn();

		File coverFile = book.getCoverFile(context);

		// A missing file returns null without trying to decode; decodeFile also returns null for a
		// file it cannot decode, and both end in onCoverFailed.
		if (coverFile.exists())
			return BitmapFactory.decodeFile(coverFile.getAbsolutePath());
		else
			return null;
	}
	// -----------------------------------------------------------------------------------------
	protected void deliverCover(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			// Cached even when there is no listener, so a later lookup by ISBN can reuse it.
			BitmapCache.getInstance().put(bookId, bitmap);

			if (listener != null)
				listener.onCoverLoaded(bookId, bitmap);
		}
		else if (listener != null)
			listener.onCoverFailed();
	}
}

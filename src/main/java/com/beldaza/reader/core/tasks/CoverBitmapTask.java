/*
 * Gets a book's cover bitmap from the shared in-memory BitmapCache, keyed by ISBN. On a miss it
 * downloads and decodes the cover URL instead. A download also fills the cache and, when
 * saveToDisk is set, stores the raw bytes with the book. The result goes to a BitmapCallback as a
 * bitmap or a failure.
 */
package com.beldaza.reader.core.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldaza.reader.core.task.LaunchingAccountTask;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.util.BitmapCache;
import com.beldaza.reader.core.util.HttpStatusException;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.core.util.NoNetworkException;
import com.beldaza.reader.core.util.ReaderException;

/**
 * A wrapper AsyncTask for downloading book covers.
 */
public class CoverBitmapTask extends LaunchingAccountTask {
    private Context context;
    /**
     * Used only on a cache miss, so this task never writes a cached cover to disk.
     */
    private boolean saveToDisk;

    private BitmapCallback listener;

    private Book book;

    public CoverBitmapTask(Context context, Book book, boolean saveToDisk, boolean showProgress, BitmapCallback listener) {
        super(context, showProgress);
        this.context = context;
        this.listener = listener;
        this.book = book;
        this.saveToDisk = saveToDisk;
    }

    /**
     * The params are ignored; the book comes from the constructor.
     */
    protected Bitmap loadBitmap(Void... params) {
        launchActivity();
        Bitmap result = null;
        try {
            BitmapCache cache = BitmapCache.getInstance();
            // A cache hit skips the connectivity check and the download entirely.
            if (cache.get(book.getIsbn()) != null) {
                result = cache.get(book.getIsbn());
            } else {
                String url = book.getCoverUrl();
                NetworkUtil.checkConnectivity(context);
                byte[] b = NetworkUtil.downloadBytes(context, url);
                // BitmapFactory returns null for bytes it cannot decode, which ends in
                // onBitmapFailed.
                result = BitmapFactory.decodeByteArray(b, 0, b.length);
                cache.put(book.getIsbn(), result);

                if (saveToDisk) {
                    // The downloaded bytes are saved as received, not a re-encoded bitmap.
                    book.saveCover(b, context);
                }
            }
        } catch (NoNetworkException e) {
            result = null;
        } catch (HttpStatusException e) {
            result = null;
        } catch (ReaderException e) {
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (listener != null) {
            // Anything other than a Bitmap, including null from a caught failure, is reported as a
            // failure.
            if (result != null && result instanceof Bitmap) {
                listener.onBitmapLoaded((Bitmap) result);
            } else {
                listener.onBitmapFailed();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap((Void[]) params);
    }
}

/*
 * Fills a reading card's cover: a successful load reads the bitmap from BitmapCache by path, and a
 * failed load starts a CoverBitmapTask whose result goes into the same image view.
 */
package com.beldaza.reader.fragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.beldaza.reader.core.sync.refresh.CoverLoadListener;
import com.beldaza.reader.core.tasks.CoverBitmapTask;
import com.beldaza.reader.core.util.BitmapCache;

class CoverLoadCallback implements CoverLoadListener {
    final ReadingBookFragment fragment;
    final ImageView imageView;

    CoverLoadCallback(ReadingBookFragment fragment, ImageView cover) {
        this.fragment = fragment;
        imageView = cover;
    }

    @Override
    public void onCoverLoaded(String path, Bitmap bitmap) {
        // Uses the cached entry for path rather than the bitmap argument.
        imageView.setImageBitmap(BitmapCache.getInstance()
                .getBitmap(path));
    }

    @Override
    public void onCoverFailed() {
        new CoverBitmapTask(fragment.activity,
                fragment.book, true,
                true,
                new CoverDownloadCallback(this))
                .runTask(new Void[0]);
    }
}

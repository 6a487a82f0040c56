/*
 * Puts a fallback cover bitmap into the image view of the CoverLoadCallback that created it.
 */
package com.beldaza.reader.fragments;

import android.graphics.Bitmap;

import com.beldaza.reader.core.tasks.BitmapCallback;

class CoverDownloadCallback implements BitmapCallback {
    final CoverLoadCallback parentCallback;

    CoverDownloadCallback(CoverLoadCallback callback) {
        parentCallback = callback;
    }
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        parentCallback.imageView.setImageBitmap(bitmap);
    }

    /**
     * On failure the cover image stays as it was.
     */
    @Override
    public void onBitmapFailed() {

    }
}

/*
 * Receives a decoded bitmap, or a failure signal from a bitmap load.
 */
package com.beldaza.reader.core.tasks;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapFailed();

    void onBitmapLoaded(Bitmap bitmap);
}

package com.beldaza.reader.core.view.epubr.read;

import android.graphics.Bitmap;

/**
 * Receives rendered page bitmaps, with the side they belong to.
 */
public interface PageBitmapListener
{
	public void onFrontReady( Bitmap bitmap, boolean isRight );
	public void onBackReady( Bitmap bitmap, boolean isRight );
}

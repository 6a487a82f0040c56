/*
 * A callback that receives a page bitmap for the previous or next page, with the side it belongs
 * to.
 */
package com.beldaza.reader.core.view.epubr.read;

import android.graphics.Bitmap;

public interface PageBitmapListener
{
	public void showPreviousPage( Bitmap bitmap, boolean isRight );
	public void showNextPage( Bitmap bitmap, boolean isRight );
}

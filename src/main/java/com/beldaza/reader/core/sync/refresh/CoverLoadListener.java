/*
 * Callback for CoverLoadTask: gets the cover bitmap keyed by ISBN, or is told that no bitmap was
 * decoded.
 */
package com.beldaza.reader.core.sync.refresh;

import android.graphics.Bitmap;

public interface CoverLoadListener
{
	public void onCoverLoaded(String tag, Bitmap bitmap);
	public void onCoverFailed();
}

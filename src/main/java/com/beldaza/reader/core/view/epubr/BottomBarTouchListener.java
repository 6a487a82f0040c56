/*
 * Consumes every touch on the view it is attached to: onTouch returns true without looking at the
 * event, so nothing reaches views behind it.
 */
package com.beldaza.reader.core.view.epubr;

import android.view.MotionEvent;
import android.view.View;

class BottomBarTouchListener implements View.OnTouchListener
{
    final EpubReaderBottomBar bottomBar;
    
    BottomBarTouchListener(EpubReaderBottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consume all touch events
        return true;
    }
}

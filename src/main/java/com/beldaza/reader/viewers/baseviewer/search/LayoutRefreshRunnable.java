package com.beldaza.reader.viewers.baseviewer.search;

import android.os.Build;

/**
 * Posted from ViewerDataFragment.onCreateView to ask for a second layout once the first pass has
 * run.
 */
class LayoutRefreshRunnable implements Runnable {
    final ViewerDataFragment dataFragment;

    LayoutRefreshRunnable(ViewerDataFragment dataFragment) {
        this.dataFragment = dataFragment;
    }

    @Override
    public void run() {
        // Force a layout pass of the root view on API 19 and above
        if (Build.VERSION.SDK_INT >= 19) {
            dataFragment.rootView.requestLayout();
        }
    }
}

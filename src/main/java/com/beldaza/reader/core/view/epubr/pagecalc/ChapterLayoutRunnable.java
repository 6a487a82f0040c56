/*
 * Applies one chapter's reported layout on the UI thread. It holds the web view's UI/JS monitor,
 * checks that the request still maps to the same chapter view, and checks that the calculation was
 * not stopped. Only then does it pass width and height to the reflowable chapter, which stores its
 * span and moves on to the next chapter.
 */
package com.beldaza.reader.core.view.epubr.pagecalc;

import com.beldaza.reader.core.view.epubr.EpubChapterView;
import com.beldaza.reader.core.view.epubr.pagecalc.reflowable.ReflowableChapterPageCalc;

class ChapterLayoutRunnable implements Runnable {
    final PageCalcJsInterface owner;
    final int position;
    final EpubChapterView chapter;
    final int layoutWidth;
    final int layoutHeight;

    ChapterLayoutRunnable (PageCalcJsInterface owner, int position, EpubChapterView chapter, int layoutWidth, int layoutHeight) {
        this.owner = owner;
        this.position = position;
        this.chapter = chapter;
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
    }

    @Override
    public void run() {
        synchronized (owner.webView.getMonitorUIJSThreads()) {
            final EpubChapterView oldchapter = owner.findChapterByRequest(position);
            // A newer request may have replaced the chapter between posting and running, and the
            // identity check drops such stale reports.
            if (oldchapter == chapter) {
                ReflowableChapterPageCalc reflo = (ReflowableChapterPageCalc) chapter;
                final WebViewPageCalc pc = owner.getEpubWebViewToPageCalc().getEpubPageCalculatorWithReflowable();
                // stopCalculation sets loadFinished, so layouts that arrive after a stop are
                // ignored.
                if (!pc.loadFinished) {
                    reflo.layoutPage(layoutWidth, layoutHeight);
                }
            }
        }
    }
}

/*
 * Loads a chapter into a web view, either by queuing a position on an already loaded chapter or by
 * a full load through loadChapter. run must execute on the thread given at construction, or it
 * throws. Its work runs while holding the web view's UI/JS monitor, so it cannot overlap other
 * code synchronised on that object.
 */
package com.beldaza.reader.core.view.epubr;

import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.view.epubr.position.Position;
import com.beldaza.reader.core.view.epubr.read.ChapterReadState;

/**
 * Loads a chapter at the given position; must run on the thread it was created for.
 */
class ChapterLoadTask implements Runnable
{
    final EpubWebView webView;
    final Thread thread;
    final boolean fromCache;
    final EpubChapterView chapter;
    final Position chapterRenderInfo;
    
    ChapterLoadTask(EpubWebView webView, Thread thread, boolean fromCache, EpubChapterView chapter, Position chapterRenderInfo)
    {
        this.webView = webView;
        this.thread = thread;
        this.fromCache = fromCache;
        this.chapter = chapter;
        this.chapterRenderInfo = chapterRenderInfo;
    }

    @Override
    public void run()
    {
        if (Thread.currentThread() != thread)
            throw new ReaderException("INTERNAL ERROR");

        synchronized (webView.getMonitorUIJSThreads())
        {
            if (fromCache)
            {
                // fromCache requires the chapter to be a ChapterReadState; the web view's reload
                // flag goes with this one position and is then cleared, so a later task sees
                // false.
                ChapterReadState readState = (ChapterReadState)chapter;
                readState.addPending(chapterRenderInfo, webView.reloadPending);
                
                // Reset reload flag
                webView.reloadPending = false;
            }
            else
            {
                chapter.loadChapter(chapterRenderInfo);
            }
        }

    }
}

package com.beldaza.reader.core.view.epubr;

import com.beldaza.reader.core.model.Bookmark;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.ChapterLayout;
import com.beldaza.reader.core.view.epubr.position.Position;
import com.beldaza.reader.core.view.epubr.read.fixedlayout.SinglePageView;

/**
 *
 * Base class for chapter renderers
 * 
 */
public abstract class ChapterRenderer
{
    protected EpubChapterView chapterView;
    
    public ChapterRenderer(EpubChapterView chapterView)
    {
        super();
        this.chapterView = chapterView;
    }
    
    /**
     * Returns null when the chapter is neither a Bookmark nor a ChapterLayout; the constructor of
     * EpubChapterView stores that null without checking.
     */
    public static ChapterRenderer createRenderer(EpubChapterView chapterView)
    {
        Chapter chapter = chapterView.getChapter();
        ChapterRenderer ret = null;
        if (chapter instanceof Bookmark)
            ret = new ReflowRenderer(chapterView);
        else if (chapter instanceof ChapterLayout)
            ret = new PrePagedRenderer((SinglePageView)chapterView);
        return ret;
    }
    
    public Chapter getChapter() {
        return chapterView.getChapter();
    }
    
    /**
     * Text content of this reader's Chapter with CSS appended to the head and
     * JS attached to the end of the document to initialize the hook methods
     * of the JS lib.
     */
    public String renderHtml(Position position, String htmlStr)
    {
        int requestId = chapterView.getRequestId();
        // The view's layout request id and the chapter's index, which the JS init receives as the
        // page number, are passed on.
        int pageNumber = getChapter().getChapterIndex();
        EpubWebView webView = chapterView.getWebView();
        int width = webView.getWidth();
        int height = webView.getHeight();

        return renderHtmlWithSize(position, htmlStr, requestId, pageNumber, width, height);
    }
    
    protected abstract String renderHtmlWithSize(
        Position chapterRenderInfo,
        String htmlStr,
        int index, int pageNumber,
        int width, int height);
}

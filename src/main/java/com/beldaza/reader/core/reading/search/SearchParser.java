/*
 * Searches a book chapter by chapter in a hidden WebView. Each chapter's HTML is injected with a
 * parser script that reports the DOM through ParserJsInterface. Subclasses scan the resulting
 * NodeTree in searchNode, and the result is posted to the UI thread. handleResult then caches
 * trees with matches in PageNodes, tells the listener and loads the next chapter, so chapters run
 * one after another until onFinished. A cached chapter is rescanned on a ParseThread, or skipped
 * when isAsync is true.
 */
package com.beldaza.reader.core.reading.search;

import android.content.Context;
import android.view.View;

import com.beldaza.reader.core.ReaderStringIds;
import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.BookAccess;
import com.beldaza.reader.core.model.Section;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.html.Node;
import com.beldaza.reader.core.util.html.NodeTree;
import com.beldaza.reader.core.view.epubr.ChapterContentFactory;
import com.beldaza.reader.core.view.shared.BQWebView;

import java.util.ArrayList;

public abstract class SearchParser {
    protected BookAccess bookModel;
    protected Context context;
    protected Section chapter;
    protected EpubReaderActivity activity;
    /**
     * volatile because it is read on the JavaScript bridge and parse threads as well as where stop
     * is called. Each stage checks it, so setting it ends the chapter chain.
     */
    protected volatile boolean stopped = false;
    protected PageNodes nodeCache;
    protected String searchScript;
    protected BQWebView webView;
    private SearchListener listener;

    public SearchParser(Context context, BookAccess bookModel, EpubReaderActivity activity, PageNodes pageNodes) {
        this.bookModel = bookModel;
        this.activity = activity;
        this.context = context;
        this.nodeCache = pageNodes;
        webView = new BQWebView(context);
        // JavaScript must be on for the injected parser script and the interface calls. GONE keeps
        // the view out of the layout.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVisibility(View.GONE);
        // The script reaches this interface as window.Android.
        webView.addJavascriptInterface(new ParserJsInterface(context, this), "Android");
    }

    public BookAccess getBook() {
        return this.bookModel;
    }

    public void stop() {
        this.stopped = true;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    private String getChapterHtml(Section section) {
        return ChapterContentFactory.create(section, this.activity).getHtml();
    }

    public void startParsing() {
        // Always begins at chapter 0. Later chapters follow only through handleResult.
        loadChapter(getBook().getChapter(0));
    }

    /**
     * stopped is checked before and after matching, since createResult may take long and stop can
     * arrive meanwhile.
     */
    public void onDocumentParsed(NodeTree nodeTree) {
        if (!isStopped()) {
            SearchResult createResult = createResult(nodeTree);
            if (!isStopped()) {
                this.activity.runOnUiThread(new ParseResultRunnable(this, createResult));
            }
        }
    }

    void handleResult(SearchResult searchResult) {
        if (!isStopped()) {
            // Only trees that produced matches are cached. A null result comes from a skipped
            // cached chapter and leaves the cache as it is.
            if (!(searchResult == null || searchResult.getMatches().isEmpty())) {
                this.nodeCache.setNode(searchResult.getChapter().getResourceIndex(), searchResult.getDocument());
            }
            if (this.listener != null) {
                this.listener.onSearchResult(searchResult);
            }
            ArrayList sections = getBook().getChapters();
            // The next chapter is found at position resourceIndex + 1 in getChapters. For example,
            // index 3 loads the list item at position 4, and past the last item next is null and
            // onFinished fires.
            int resourceIndex = this.chapter.getResourceIndex() + 1;
            Section next = resourceIndex < sections.size() ? (Section) sections.get(resourceIndex) : null;
            if (next != null) {
                loadChapter(next);
            } else if (this.listener != null) {
                this.listener.onFinished();
            }
        }
    }

    private void loadChapter(Section section) {
        this.chapter = section;
        NodeTree cached = this.nodeCache.getNode(section.getResourceIndex());
        if (cached != null) {
            // With isAsync true, a cached chapter is not rescanned. handleResult(null) runs
            // synchronously here and moves straight on to the next chapter.
            if (isAsync()) {
                handleResult(null);
                return;
            }
            // Otherwise the cached tree is rescanned on its own thread, skipping the WebView and
            // the script.
            new ParseThread(this, cached).start();
            return;
        }
        String chapterHtml = getChapterHtml(section);
        StringBuilder stringBuilder = new StringBuilder();
        int bodyStart = section.getBodyStart();
        int bodyEnd = section.getBodyEnd();
        // The body's offsets in the HTML, as getChapterHtml records them: the hiding script goes at
        // the first and the parser script at the second, e.g. 120 and 500 put the parser after the
        // first 500 characters.
        stringBuilder.append(chapterHtml.substring(0, bodyStart));
        stringBuilder.append("<script id='bq_reader_aux_display_none'>");
        // Keeps the document from displaying while the parser script walks it.
        stringBuilder.append(" document.documentElement.style.display = 'none'; ");
        stringBuilder.append("</script>");
        stringBuilder.append(chapterHtml.substring(bodyStart, bodyEnd));
        stringBuilder.append("<script id='bq_reader_aux_script_parser'>");
        // The script text is read from the raw resource on first use and reused for every later
        // chapter.
        if (this.searchScript == null) {
            this.searchScript = IoUtil.readStreamText(this.context.getResources()
                    .openRawResource(ReaderStringIds.epubreader_search_content));
        }
        stringBuilder.append(this.searchScript);
        // Calls the parser defined by the resource script as soon as the body content has been
        // seen.
        stringBuilder.append(" new EpubReaderParseHTMLDoc().parse(); ");
        stringBuilder.append("</script>");
        stringBuilder.append(chapterHtml.substring(bodyEnd));
        this.webView.loadDataWithBaseURL("http://falsehostsearchinsidebook", stringBuilder.toString(), "text/html"
                , "UTF-8", null);
    }

    private SearchResult createResult(NodeTree nodeTree) {
        // The result records this.chapter, the chapter being loaded. loadChapter doesn't run again
        // until handleResult, so the tree and the chapter stay in step.
        SearchResult searchResult = new SearchResult(this, this.chapter, nodeTree);
        searchNode(nodeTree.getRoot(), searchResult);
        return searchResult;
    }

    /**
     * Implementations add matches to the result and run off the UI thread.
     */
    protected abstract void searchNode(Node node, SearchResult searchResult);

    public void setListener(SearchListener searchListener) {
        this.listener = searchListener;
    }

    /**
     * True makes loadChapter skip cached chapters instead of rescanning them.
     */
    public abstract boolean isAsync();
}

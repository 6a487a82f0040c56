package com.beldaza.reader.core.view.epubr;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.Resource;
import com.beldaza.reader.core.model.Section;
import com.beldaza.reader.core.view.epubr.position.Position;

abstract public class EpubChapterView
{
    public EpubWebView webView;
    protected Chapter chapter;
    protected String baseUrl;
    protected String resourceBase;
    protected int requestId;
    protected ChapterRenderer renderer;
    
    public EpubChapterView(EpubWebView webView, Chapter chapter, String baseUrl, int requestId)
    {
        super();
        this.webView = webView;
        this.chapter = chapter;
        this.baseUrl = baseUrl;
        this.requestId = requestId;
        this.renderer = ChapterRenderer.createRenderer(this);
        this.resourceBase = baseUrl + "/" + chapter.getEntry().getId();
    }

    public Chapter getChapter() {
        return chapter;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
    
    public String getResourceBase() {
        return resourceBase;
    }

    public int getRequestId() {
        return requestId;
    }
    
    public EpubWebView getWebView() {
        return webView;
    }
    
    public EpubReaderActivity getActivity() {
        return webView.getEpubReaderActivity();
    }
    
    //
    // The main steps for loading a chapter:
    //
    public void loadChapter(Position position)
    {
        //
        // 1. render the chapter into an html string
        String html = renderContent(position);
        
        //
        // 2. set mime-type for fixed-layout chapters
        Resource resource = chapter.getEntry();
        // Fixed-layout books take the MIME type from the resource's media type rather than always
        // using "text/html".
        String mimeType = (getActivity().getBook().isFixedLayout()) ? resource.getMediaType() : "text/html";
        
        //
        // 3. wrap up the html string in a virtual container page
        String baseUrl = getResourceBase();
        // The base URL is the package base plus the resource id, so relative links in the chapter
        // resolve under the same base that the web view client intercepts.
        webView.loadDataWithBaseURL(baseUrl, html, mimeType, "UTF-8", null);
    }
    
    //
    // Render a chapter into a html string given the current
    // reading mode and position within the chapter
    //
    protected String renderContent(Position position)
    {
        String chapterSource = getChapterSource();
        return renderer.renderHtml(position, chapterSource);
    }
    
    private String getChapterSource()
    {
        Section s = chapter.getChapter();
        return ChapterContentFactory.create(s, getActivity()).getHtml();
    }

    protected abstract boolean isPagedMode();
}

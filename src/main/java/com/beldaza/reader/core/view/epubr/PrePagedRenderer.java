package com.beldaza.reader.core.view.epubr;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.beldaza.reader.core.act.epubr.BookReaderHelper;
import com.beldaza.reader.core.model.ChapterLayout;
import com.beldaza.reader.core.model.Section;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.view.epubr.position.Position;
import com.beldaza.reader.core.view.epubr.read.fixedlayout.SinglePageView;

/**
 * Chapter renderer for prepaged chapters
 * 
 */
public class PrePagedRenderer extends ChapterRenderer
{

    public PrePagedRenderer(SinglePageView readView)
    {
        super(readView);
    }

    public SinglePageView getReadView() {
        return (SinglePageView)chapterView;
    }
    
    public ChapterLayout getPrePagedChapter() {
        return (ChapterLayout)getChapter();
    }
    
    @Override
    protected String renderHtmlWithSize(
            Position chapterRenderInfo, String htmlStr,
            int index, int pageNumber,
            int width, int height)
    {
        //
        // Screen density passed to the JS init
        EpubWebView webView = getReadView().getWebView();
        Resources resources = webView.getResources();
        DisplayMetrics display = resources.getDisplayMetrics();
        float dpi = display.density;
        
        //
        // Get the chapter's buffer offsets
        Section s = getPrePagedChapter().getChapter();
        // The body's start and end offsets in the HTML buffer. The substrings below require
        // 0 <= start <= end <= htmlStr.length(), or they throw.
        int start = s.getBodyStart();
        int end = s.getBodyEnd();
        
        //
        // The content is re-arranged in the following way:
        // <head stuff + body start tag>  (from buffer)
        //   <script>document.documentElement.style.visibility = "hidden";</script>
        //   <page specific HTML content>(from buffer)
        //   <script>reader-js + init call</script>
        // <rest of the document>         (from buffer)
        //
        StringBuilder html = new StringBuilder("");

        //
        // Head stuff + <body> start tag from chapter-start to page-start
        html.append(htmlStr.substring(0, start));
        
        //
        // Hide the document until the JS has set it up
        html.append("<script>//<![CDATA[\n");
        // The document stays hidden until the reader script, which runs after the page content,
        // has laid it out.
        html.append("document.documentElement.style.visibility = \"hidden\";");
        html.append("\n//]]></script>");
        
        //
        // chapter-content from page-start to page-end
        html.append(htmlStr.substring(start, end));
        
        //
        // bqReader object:
        html.append("<script>//<![CDATA[\n");
        html.append(BookReaderHelper.getInstance(chapterView.getWebView().getContext()).getReadPrepagedHtml());
        html.append("bqReader = new Object(); ");
        // Only paged mode is supported for pre-paged chapters; scroll mode throws.
        if (chapterView.isPagedMode()) {
            html.append("bqReader.main = new EpubReaderToReadPrePaged(); ");
        }
        else {
            throw new ReaderException("INTERNAL ERROR");
        }
        
        // The argument order must match the init signature of the script; dpi is the density
        // factor, for example 2.0 on a density of 320.
        html.append("bqReader.main.init(false," + index + "," + pageNumber + "," + width + "," + height + "," + dpi + ");");
        html.append("\n//]]></script>");
        
        //
        // End body + html tags
        html.append(htmlStr.substring(end));
        
        return html.substring(0);
    }
}

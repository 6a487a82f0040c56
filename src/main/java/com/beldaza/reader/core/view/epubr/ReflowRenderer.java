/*
 * Turns a reflowable chapter's HTML into the page the web view loads. The page is built in this
 * order: the buffer up to the body start, injected style blocks, a script that hides the document,
 * the body content, hidden column-break marker divs, the reader JS with its init call, and the
 * rest of the original document. Styles come from the user's library preferences (font, size, line
 * height, alignment) and from the web view's size and padding, which cap media to one column.
 * Paged mode chooses a different JS bootstrap and reader class, and adds a highlight span and a
 * background color call.
 */
package com.beldaza.reader.core.view.epubr;

import android.os.Build;

import com.beldaza.reader.core.act.epubr.BookReaderHelper;
import com.beldaza.reader.core.model.Bookmark;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.FontFamily;
import com.beldaza.reader.core.model.ReaderPreferences;
import com.beldaza.reader.core.model.ReaderSettings;
import com.beldaza.reader.core.model.Section;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.view.epubr.position.Position;

/**
 * Chapter renderer for reflowable chapters
 */
public class ReflowRenderer extends ChapterRenderer
{
    public ReflowRenderer(EpubChapterView chapterView)
    {
        super(chapterView);
    }

    public Bookmark getReflowChapter() {
            return (Bookmark)getChapter();
    }
    
    /**
     * Reads the current reading mode's background color as a JS literal for updateBackgroundColor.
     */
    public static String getBackgroundColorScript()
    {
        User u = User.getInstance();
        ReaderPreferences p = u.getLibrary();
        ReaderSettings rs = p.getReadingMode();
        return toJsString(rs);
    }
    
    public static String toJsString(ReaderSettings s)
    {
        String bg = s.getBackgroundColor();
        // Wraps the color in double quotes, e.g. #f4ecd8 becomes "#f4ecd8". With no color it
        // returns Java null, which string concatenation later writes as the JS literal null.
        return (bg != null) ? ("\"" + bg + "\"") : null;
    }
    
    /**
     * Every rule carries !important so it overrides the book's own CSS. The font family is forced
     * only for a non-original font, and justification only when alignment is 1.
     */
    private static String buildPageStyles(EpubWebView webView)
    {
        StringBuilder sb = new StringBuilder();
        
        User u = User.getInstance();
        ReaderPreferences p = u.getLibrary();
        
        float fontSize = p.getFontSize(webView.getResources());
        FontFamily ft = p.getFontType();
        boolean isCustom = ft != FontFamily.ORIGINAL;
        int lineHeight = p.getLineSpacingValue();
        int balanceStyle = p.getAlignment();
        
        if (isCustom) sb.append(" * { font-family:\"" + ft.getCssName() + "\" !important; }");
        // fontSize is a float, so the rule prints with a fraction, e.g. font-size:18.0px.
        sb.append(" * { font-size:" + fontSize + "px !important; }");
        // The line spacing value is used as a percentage, e.g. 150 gives line-height:150%.
        sb.append(" * { line-height:" + lineHeight + "% !important; }");
        
        if (balanceStyle == 1) sb.append(" * { text-align:justify !important; }");
        
        sb.append(" html { margin: 0px !important; border: 0px !important; padding: 0px !important; display:block !important; }");
        
        return sb.toString();
    }
    
    //
    // h-pad, top-pad, bottom-pad
    public static int[] getPadding(EpubChapterView chapterView)
    {
        EpubReaderController ram = chapterView.getWebView().getEpubReaderAreaMgr();
        EpubReaderView rv = ram.getReaderView();
        int[] ret = new int[3]; // h-pad, top-pad, bottom-pad
        // Paddings are rounded to whole pixels; the bottom value comes from the book padding, the
        // other two from the read-area padding.
        ret[0] = Math.round(rv.getReadAreaPaddingHoriz());
        ret[1] = Math.round(rv.getReadAreaPaddingTop());
        ret[2] = Math.round(rv.getBookPaddingBottom());
        return ret;
    }
    
    /**
     * Caps media so one item fits a single column of the visible area; the caps are recomputed
     * from the web view's current size on each call.
     */
    public static String buildMediaStyles(EpubChapterView chapterView)
    {
        String mediaQueries;
        
        //
        // 1. Get view parameters in pixels
        EpubWebView webView = chapterView.getWebView();
        int w = webView.getWidth();
        int h = webView.getHeight();

        //
        // 2. Get padding factor: horiz/top/bottom/
        int[] padding = getPadding(chapterView); // h-pad, top-pad, bottom-pad
        int horizPadding = padding[0];
        int topPadding = padding[1];
        int bottomPadding = padding[2];

        //
        // 3. Compute image dimensions as follows:
        Chapter chapter = chapterView.getChapter();
        // Left and right padding and one gap per inner column boundary are subtracted, the rest is
        // split evenly and 5 px are trimmed; columnCount must be at least 1. Example: width 1000,
        // height 800, paddings 20/30/40 and 2 columns give 940, then 470, so max-width 465px and
        // max-height 725px.
        int columnCount = chapter.getPagesPerUnit();
        
        // a. substract left/right/inner padding
        float imageWidth = w - horizPadding - (columnCount - 1)*horizPadding - horizPadding;
        
        // b. resize image according to number of columns in page
        imageWidth = imageWidth * 1.0f / columnCount;

        // c. truncate and keep a small margin
        int imageWidthStr = (int)imageWidth - 5;

        // d. substract top/bottom padding from image height
        int imageHeightStr = h - topPadding - bottomPadding - 5;
        
        //
        // 4. Media queries for orientation:current
        String imageCss = " img   { max-width: " +imageWidthStr+ "px !important; max-height: " +imageHeightStr+ "px !important; height: auto !important; } ";
        // Video and audio get the same caps, but only img also has its height reset to auto.
        String videoCss = " video { max-width: " +imageWidthStr+ "px !important; max-height: " +imageHeightStr+ "px !important; } ";
        String audioCss = " audio { max-width: " +imageWidthStr+ "px !important; max-height: " +imageHeightStr+ "px !important; } ";
		mediaQueries = imageCss + videoCss + audioCss;
        
        return mediaQueries;
    }

    /**
     * index is the view's request id and pageNumber the chapter index, both as passed by
     * renderHtml; they go straight into the init call.
     */
    @Override
    protected String renderHtmlWithSize(
            Position chapterRenderInfo,
            String htmlStr,
            int index, int pageNumber,
            int width, int height)
    {
        // The position literal and the two JSON strings are spliced unchanged into the init call
        // below; the JSON ones fall back to the text null.
        ChapterInitParams p = new ChapterInitParams(chapterView, chapterRenderInfo);

        String posInfo = p.toPositionString();
        String annInfo = p.getPageStateJson();
        String locInfo = p.getLocationJson();
        
        BookReaderHelper brh = BookReaderHelper.getInstance(chapterView.getWebView().getContext());
        EpubWebView webView = chapterView.getWebView();
        Bookmark chapter = getReflowChapter();
        int columnCount = chapter.getPagesPerUnit();


        //
        // Padding: horiz/top/bottom
        int[] padding = getPadding(chapterView);
        int horizPadding = padding[0];
        int topPadding = padding[1];
        int bottomPadding = padding[2];

        //
        // Chapter's buffer offsets
        Section s = chapter.getChapter();
        // Body offsets into htmlStr; the substring calls below need 0 <= start <= end <= length.
        int chapterStartPos = s.getBodyStart();
        int chapterEndPos = s.getBodyEnd();
        // The device's API level, passed to the JS init.
        int sdkVers = Build.VERSION.SDK_INT;

        //
        // Head stuff up to the chapter content
        StringBuilder html = new StringBuilder("");
        // The style blocks and the hiding script are inserted between this leading part and the
        // body content.
        html.append(htmlStr.substring(0, chapterStartPos));

        //
        // Page styles and media-query styles
        html.append("<style id=\"bq_reader_aux_style_both_orient\">").append(buildPageStyles(webView)).append("</style>");
        html.append("<style id=\"bq_reader_aux_style_current_orient\">").append(buildMediaStyles(chapterView)).append("</style>");

        //
        // Hide the document until the JS has set it up
        html.append("<script>//<![CDATA[\n");
        html.append("document.documentElement.style.visibility = \"hidden\";");
        html.append("\n//]]></script>");

        //
        // Chapter content
        html.append(htmlStr.substring(chapterStartPos, chapterEndPos));

        // Append column break div's
        html.append("<div id=\"bq_reader_aux_column_node_after\"    style=\"-webkit-column-break-after:always; display:none; visibility:hidden;\">.</div>");
        html.append("<div id=\"bq_reader_aux_column_node_before_1\" style=\"-webkit-column-break-before:always; display:none; visibility:hidden;\">.</div>");
        html.append("<div id=\"bq_reader_aux_column_node_before_2\" style=\"-webkit-column-break-before:always; display:none; visibility:hidden;\">.</div>");
        html.append("<div id=\"bq_reader_aux_column_node_before_3\" style=\"-webkit-column-break-before:always; display:none; visibility:hidden;\">.</div>");

        // span for highlight rect, paged mode only
        if (chapterView.isPagedMode())
        {
            // Only paged mode gets this empty span with an id, which the JS can look up by that
            // id.
            html.append("<span id=\"bq_reader_aux_highlight_container\" style=\"width:0; height:0; border:0; padding:0; margin:0; \" />");
        }
        
        //
        // Embed the init arguments into the call that invokes the lib's functions
        html.append("<script>//<![CDATA[\n");
        
        // The bootstrap script and the reader class are chosen by the same isPagedMode test, so
        // they always come as a pair.
        String readBoostrap = (chapterView.isPagedMode()) ? brh.getReadReflowableHtml() : brh.getReflowableHtml();
        html.append(readBoostrap);
        
        html.append("bqReader = new Object(); ");
        if (chapterView.isPagedMode())
            html.append("bqReader.main = new EpubReaderToReadReflowable(); ");
        else
            html.append("bqReader.main = new EpubReaderCoreReflowable(); ");
        
        // Argument order must match what the JS init expects: false, request id, chapter index,
        // SDK level, columns, width, height, the three paddings, then the position literal,
        // annotations JSON and notes JSON. Example tail: ,20,30,40,{ chapterPosType:1,
        // chapterPosPercent:0.5},null,null);
        html.append("bqReader.main.init(false" +
                "," + index + "," + pageNumber + "," + sdkVers +
                "," + columnCount + "," + width + "," + height + "," + horizPadding + "," + topPadding + "," + bottomPadding +
                "," + posInfo + "," + annInfo + "," + locInfo + ");");

        // Background (paged mode only)
        if (chapterView.isPagedMode()) {
            String bgColor = getBackgroundColorScript();
            // With no background color set, this is emitted as updateBackgroundColor(null).
            html.append("bqReader.main.updateBackgroundColor(" + bgColor + ");");
        }
        
        //
        html.append("\n//]]></script>");
        
        //
        // Rest of the document
        html.append(htmlStr.substring(chapterEndPos));
        
        // substring(0) turns the builder's whole content into the returned String.
        return html.substring(0);
    }
}

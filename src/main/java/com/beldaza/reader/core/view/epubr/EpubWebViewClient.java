/*
 * Serves the resources a chapter page asks for out of the book instead of over the network.
 * shouldInterceptRequest checks that a chapter is showing and that the URL lies under that
 * chapter's package base URL. It then answers from the controller's ChapterCache, or reads the
 * bytes through the activity's ReadingOptions and offers them to the cache. Requests outside the
 * base get the default WebViewClient handling. Requests made while the controller is paused, .xpgt
 * files and missing entries get an empty body, and missing entries other than favicon requests are
 * reported as book errors.
 */
package com.beldaza.reader.core.view.epubr;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.ReadingOptions;
import com.beldaza.reader.core.util.CrashReporter;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.ReaderException;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * WebView client for chapter pages
 * 
 *
 */
public abstract class EpubWebViewClient extends WebViewClient
{
    protected EpubWebView webView;
    
    public EpubWebViewClient(EpubWebView webView) {
        this.webView = webView;
    }
    
    public boolean isBusy() {
        return webView.getEpubReaderAreaMgr().isPaused();
    }
    
    /**
     * A plain string prefix test, so any URL whose text begins with the base matches, even one
     * that only extends the base's last path segment.
     */
    protected boolean isUrlUnderBase(String baseUrl, String requestUrl)
    {
        boolean ret = requestUrl.startsWith(baseUrl);
        return ret;
    }
    
    protected String extractResourcePath(String baseUrl, String requestUrl, boolean stripFragment)
    {
        // Remove the base URL, leaving plain file name of the resource
        // e.g.: http://localhost/Ninja/index.html >> index.html
        String encodedName = requestUrl.substring(baseUrl.length()+1);

        // Strip url fragments ('#...') if requested
        if (stripFragment) encodedName = IoUtil.removeFragment(encodedName);

        try
        {
            // Decode the url-encoded file name of the resource
            String path = URLDecoder.decode(encodedName, "UTF-8");
            return path;
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new ReaderException(ex); // should never happen
        }
    }
    
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        WebResourceResponse ret;
        
        //
        // 1. Get the current chapter being displayed by the webview
        EpubChapterView chapterViewAtWebView = webView.getCurrentEpubChapterInWebView();
        
        //
        // 2.1 If no chapter is being displayed then perform default action
        if (chapterViewAtWebView == null)
        {
            ret = super.shouldInterceptRequest(view, url);
        }
        else
        {
            //
            // 2.2 If URL does not match the ePub being displayed, then perform default action
            String epubPackageBaseUrl = chapterViewAtWebView.getBaseUrl();
            if (!isUrlUnderBase(epubPackageBaseUrl, url))
            {
                ret = super.shouldInterceptRequest(view, url);
            }
            else if (isBusy())
            {
                // As long as the reader is busy, return an empty page
                ret = emptyResponse();
            }
            else
            {
                // With the fragment stripped, links to anchors inside a file use the same cache
                // key and book entry as the bare file.
                String resourcePath = extractResourcePath(epubPackageBaseUrl, url, true);

                // .xpgt files are not served
                if (resourcePath.toLowerCase().endsWith(".xpgt"))
                {
                    ret = emptyResponse();
                }
                else
                {
                    //
                    // 2.3 Load file's content
                    EpubReaderController readAreaMgr = webView.getEpubReaderAreaMgr();
                    ChapterCache chapterCache = readAreaMgr.getChapterCache();
                    EpubReaderActivity activity = readAreaMgr.getActivity();
                    // The cache is checked first, and only misses read from the book.
                    byte[] fileBytes = chapterCache.getCachedBytes(resourcePath);
                    if (fileBytes == null)
                    {
                        fileBytes = loadResource(chapterViewAtWebView, activity.getPreferences(), resourcePath);
                        // A null result means the book has no entry for this path.
                        if (fileBytes == null)
                        {
                            //
                            // Missing "favicon" entries are not reported
                            if (!resourcePath.contains("favicon"))
                            {
                                String msg = String.format("Inconsistency found in book: %s (Resource entry not found in encrypted ZIP: %s)",
                                        activity.getBook().getIsbn(), resourcePath);
                                
                                CrashReporter.reportBookError(activity.getBook(), new ReaderException(msg), false, false);
                            }
                            ret = emptyResponse();
                            // Returns at once, so a missing resource is never offered to the
                            // cache.
                            return ret;
                        }
                        // The return value is ignored: the cache stores a path only on its third
                        // offer, so a file is read from the book three times before later requests
                        // hit the cache.
                        chapterCache.cacheResource(resourcePath, fileBytes);
                    }

                    ByteArrayInputStream readerStream = new ByteArrayInputStream(fileBytes);
                    // A null MIME type leaves the type to the web view; each response gets its own
                    // stream over the byte array.
                    ret = new WebResourceResponse(null, "UTF-8", readerStream);
                }
            }
        }
        
        return ret;
    }
    
    private static WebResourceResponse emptyResponse() {
        // A new stream on each call, because the web view consumes a stream as it reads it.
        return new WebResourceResponse(null, "UTF-8", new ByteArrayInputStream(new byte[0]));
    }
    
    protected static byte[] loadResource(
            EpubChapterView chapterViewAtWebView,
            ReadingOptions options,
            String resourcePath)
    {
        Chapter chapter = chapterViewAtWebView.getChapter();
        return options.readBytes(resourcePath, chapter.getEntry());
    }
}

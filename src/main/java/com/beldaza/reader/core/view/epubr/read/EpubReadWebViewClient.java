/*
 * Decides how link taps in a reading web view are handled and tells the reader mode when a page
 * has finished loading. Links under the current chapter's base path are resolved to a book
 * resource and opened in the reader. Absolute links elsewhere go to an outside app. While the
 * client is busy, or when no chapter is shown, the base class decides. onPageFinished defers its
 * work with a post and is skipped for inactive views.
 */
package com.beldaza.reader.core.view.epubr.read;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.Resource;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.view.epubr.EpubChapterView;
import com.beldaza.reader.core.view.epubr.EpubWebViewClient;

public class EpubReadWebViewClient extends EpubWebViewClient {

    public EpubReadWebViewClient(EpubWebViewToRead wvHost) {
        super(wvHost);
    }

    public EpubWebViewToRead getEpubWebView() {
        return (EpubWebViewToRead) this.webView;
    }


    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // Defaults to true, so every path except the delegated ones reports the load as handled
        // and the web view does not load the URL itself.
        boolean result = true;
        synchronized (webView.getMonitorUIJSThreads()) {
            if (this.isBusy()) {
                result = super.shouldOverrideUrlLoading(view, url);
            } else {
                EpubChapterView currentPage = webView.getCurrentEpubChapterInWebView();
                if (currentPage == null) {
                    result = super.shouldOverrideUrlLoading(view, url);
                } else {
                    String basePath = currentPage.getBaseUrl();
                    boolean isUrlUnderBase = isUrlUnderBase(basePath, url);
                    if (isUrlUnderBase) {
                        // links inside the book open the linked resource in the reader
                        String resourcePath = extractResourcePath(basePath, url, false);
                        Chapter p = currentPage.getChapter();
                        String fragment;
                        Resource target = p.getEntry().getContainer().findResource(resourcePath);
                        // A path with no matching resource is swallowed: nothing opens, and the
                        // load still counts as handled.
                        if (target != null) {
                            fragment = IoUtil.getFragment(resourcePath);
                            getEpubWebView().goToResource(target, fragment);
                        }
                    } else {
                        Uri uri = Uri.parse(url);
                        // Relative URLs outside the base path are neither opened nor loaded.
                        if (!uri.isRelative()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            try {
                                view.getContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // No installed app can open this link, so it is dropped.
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onPageFinished(final WebView view, String resourcePath) {
        super.onPageFinished(view, resourcePath);
        EpubWebViewToRead epubWebView = getEpubWebView();
        if (!epubWebView.isActive()) {
            return;
        }
        // PageFinishedTask checks isActive again, since the view can become inactive before the
        // post runs.
        view.post(new PageFinishedTask(this, epubWebView));
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }
}

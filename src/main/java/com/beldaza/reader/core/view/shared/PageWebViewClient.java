/*
 * WebView client that ties page loads to a ContentStateController. A page start shows the progress
 * bar, and a page finish hides it 10 ms later through PageFinishedTask. Loads that hit an SSL
 * error are cancelled. Links whose query contains _new_window_ are handed to an ACTION_VIEW intent
 * instead of loading in the WebView.
 */
package com.beldaza.reader.core.view.shared;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageWebViewClient extends WebViewClient {
    protected Context context;
    protected ContentStateController controller;

    public PageWebViewClient(Context context, ContentStateController controller) {
        super();
        this.context = context;
        this.controller = controller;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel(); // Reject pages with invalid SSL certificates
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        controller.showProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hide progressbar when all web is loaded
        view.postDelayed(new PageFinishedTask(this), 10);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean processed = false;
        // Check whether we have to open the URL in another context
        Uri uri = Uri.parse(url);
        // getQueryParameter works only on hierarchical URIs, so opaque ones such as mailto: skip
        // the lookup. The parameter only has to be present, as in ?_new_window_ or
        // ?_new_window_=1.
        String query = uri.isHierarchical() ? uri.getQueryParameter("_new_window_") : null;
        if (query != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            view.getContext().startActivity(browserIntent);
            processed = true;
        }
        // Returning false lets the WebView load the URL itself.
        return processed;
    }
}

/*
 * Switches a content screen between an offline message with a retry button and the live content,
 * and shows or hides a progress bar. setup must run before any other method, because every other
 * method uses the views it stores. setup also wires the retry button to RetryClickListener, which
 * calls showContent as well. refreshState checks the network: offline reveals the message views,
 * and online hides all four views and runs retryAction.
 */
package com.beldaza.reader.core.view.shared;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldaza.reader.core.util.NetworkUtil;

public class ContentStateController {
    protected Context context;
    protected View contentView;
    protected TextView messageView;
    protected Button retryButton;
    protected ProgressBar progressBar;
    protected WebView webView;
    protected Runnable retryAction;
    protected View.OnTouchListener touchListener;

    public void setup(
            final Context context,
            View contentView,
            TextView messageView,
            final Button retryButton,
            ProgressBar progressBar,
            WebView webView,
            Runnable retryAction,
            View.OnTouchListener touchListener) {
        this.context = context;
        this.contentView = contentView;
        this.messageView = messageView;
        this.retryButton = retryButton;
        this.progressBar = progressBar;
        this.webView = webView;
        this.retryAction = retryAction;
        this.touchListener = touchListener;
        // The click handler is always attached; the touch listener is added only when one is
        // passed.
        this.retryButton.setOnClickListener(new RetryClickListener(this, retryButton));
        if (touchListener != null) {
            this.retryButton.setOnTouchListener(touchListener);
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // INVISIBLE keeps the bar's layout space, so the views around it do not shift.
        progressBar.setVisibility(View.INVISIBLE);
    }

    public void refreshState() {
        progressBar.setVisibility(View.INVISIBLE);

        // Show the offline message when there is no network
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showOffline();
        } else {
            showContent();
        }
    }

    /**
     * Package-private and final so RetryClickListener can call it. retryAction is run without a
     * null check, so setup must receive a non-null one. webView is hidden here and in showOffline,
     * and nothing in this class shows it again.
     */
    final void showContent() {
        contentView.setVisibility(View.INVISIBLE);
        messageView.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.INVISIBLE);

        retryAction.run();
    }

    private void showOffline() {
        contentView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
    }
}

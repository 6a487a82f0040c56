/*
 * Provides methods that page JavaScript can call through the WebView's JavaScript interface. These
 * cover SDK-level checks for layout workarounds, toasts, logging, forced redraws, and the
 * highlight colour as a CSS rgba string. findChapterByRequest lets subclasses map a layout request
 * id back to the chapter view that still shows it.
 */
package com.beldaza.reader.core.view.epubr;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.beldaza.reader.core.ColorResources;
import com.beldaza.reader.core.util.ReaderException;

import java.util.Locale;

public abstract class ReaderJsBridge {
    public EpubWebView webView = null;
    public ReaderJsBridge(EpubWebView webViewE) {
        webView = webViewE;
    }

    /**
     * Returns null if the reader area was released, if a newer layout request replaced requestId,
     * or if the chapter now in the web view belongs to another request. All three checks are made
     * while holding the web view's UI/JS monitor.
     */
    public EpubChapterView findChapterByRequest(int requestId) {
        EpubChapterView res = null;
        synchronized (webView.getMonitorUIJSThreads()) {
            if (webView.getEpubReaderAreaMgr().isReleased()) return null;
            if (webView.getLayoutRequestId() != requestId) return null;
            EpubChapterView epubChapterView = webView.getCurrentEpubChapterInWebView();

            if (epubChapterView == null || epubChapterView.getRequestId() != requestId) return null;
            res = epubChapterView;
        }
        return res;
    }

    @JavascriptInterface
    public boolean isTargetDensityWorkaroundNeeded() {
        // Each check compares the running SDK level with KitKat, so JavaScript can turn a
        // workaround on or off without knowing the version itself.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @JavascriptInterface
    public boolean isFixedLayoutWhiteSpaceWorkaroundNeeded() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    @JavascriptInterface
    public boolean isFixedLayoutInvisibleTextsWorkaroundNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @JavascriptInterface
    public void toast(String msg) {
        Toast.makeText(webView.getEpubReaderActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void toastLong(String msg) {
        Toast.makeText(webView.getEpubReaderActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void logCat(String msg) {
        Log.v("JavascriptInterface", msg);
    }

    @JavascriptInterface
    public void throwException(String msg) {
        Log.v("JavascriptInterface", "throwException:" + msg);
        // Logs the message first, then throws it to the caller as a ReaderException.
        throw new ReaderException(msg);
    }

    @JavascriptInterface
    public void invalidateWebView() {
        // Requests a redraw now and another one 100 ms later. Both requests are posted, so this
        // may be called off the UI thread.
        webView.postInvalidate();
        webView.postInvalidateDelayed(100);
    }

    @JavascriptInterface
    public String getHighlightColorForCss() {
        int color = webView.getContext().getResources().getColor(ColorResources.main_color_opacity_35);
        // Scales alpha from 0–255 to the 0–1 range that CSS rgba expects, e.g. an alpha of 89
        // gives about 0.349.
        float opacity = ((float)Color.alpha(color)) / 255;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Locale.US keeps the decimal separator a dot, because a comma-decimal locale would
        // produce text that CSS cannot parse.
        return String.format(Locale.US, "rgba(%d,%d,%d,%f)", r, g, b, opacity);
    }
}

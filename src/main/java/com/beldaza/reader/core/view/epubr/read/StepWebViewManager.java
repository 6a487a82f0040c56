/*
 * A web view manager that reports no previous or next web view, so all reading happens in the
 * current one. loadPage always navigates currWebView, whatever web view is passed in. When the
 * current chapter changes, the activity's location display and then the slider are updated.
 */
package com.beldaza.reader.core.view.epubr.read;

import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.view.epubr.EpubReaderController;
import com.beldaza.reader.core.view.epubr.position.Position;

/**
 * Reads in steps in the current web view alone: a chapter is loaded there and its steps are
 * turned in place; the neighbouring web views are not used.
 */
public class StepWebViewManager extends EpubWebViewManager {

    public StepWebViewManager(EpubReaderController host) {
        super(host);
    }

    @Override
    public boolean hasPrevWebView() {
        return false;
    }

    @Override
    public boolean hasNextWebView() {
        return false;
    }

    /** Another chapter shows: the slider and the reading info follow it. */
    @Override
    public void onCurrentPageChanged(Chapter page) {
        getActivity().showLocation(page);
        // Runs after the location update; showPosition does nothing until the chapter is laid out.
        host.getReaderView().getEpubReaderBottomBar().getPageSeekContainerView().showPosition();
    }

    @Override
    protected void loadPage(EpubWebViewToRead webView, Chapter target, Position position) {
        currWebView.navigateToChapter(target, position);
    }
}

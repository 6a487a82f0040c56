/*
 * A frame layout that ties the activity, the controller, the bottom bar and the previous-position
 * stack together; most of its methods forward to the controller. init must run first, because it
 * finds the bar and builds the stack and controller that every other method uses. start attaches
 * the controller's web views only on its first call and resumes on every call. release destroys
 * them only if they were attached. The started flag gates isReady and clearSearch.
 */
package com.beldaza.reader.core.view.epubr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.beldaza.reader.core.Id;
import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.ReaderPreferences;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.util.ViewUtil;

/**
 * Root of the reader: the reading web views with their overlays and animations, and the bottom
 * bar with the page slider. It starts the controller once the book is open.
 */
public class EpubReaderView extends FrameLayout {

    private static int lastHeight;

    private EpubReaderActivity activity;
    private EpubReaderController controller;
    private PreviousPositionStack previousPositions;
    private EpubReaderBottomBar bottomBar;
    private boolean attached;
    private boolean started;

    public EpubReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EpubReaderActivity activity) {
        this.activity = activity;
        bottomBar = (EpubReaderBottomBar) findViewById(Id.epubr_viewer_bottombar);
        // The bar and its slider are wired here, before the controller is built; the slider
        // reaches the controller only later, at use time, through getEpubReaderAreaMgr.
        bottomBar.setReaderView(this);
        previousPositions = new PreviousPositionStack(this);
        controller = new EpubReaderController(this);
    }

    /** Shows the book at its reading point; the first start attaches the web views. */
    public void start() {
        // Repeated starts only resume; the attaching happens once.
        if (!attached) {
            controller.attach();
            attached = true;
        }
        started = true;
        controller.resume();
        // Refreshing after the resume lets the slider pick step or percent seeking from the page
        // count known at that point.
        bottomBar.getPageSeekContainerView().refresh();
    }

    public boolean isStarted() {
        return started;
    }

    public void release() {
        if (attached) {
            controller.destroy();
        }
        started = false;
    }

    public EpubReaderActivity getEpubReaderActivity() {
        return activity;
    }

    public EpubReaderController getEpubReaderAreaMgr() {
        return controller;
    }

    public EpubReaderBottomBar getEpubReaderBottomBar() {
        return bottomBar;
    }

    public PreviousPositionStack getPreviousPositionManager() {
        return previousPositions;
    }

    public boolean isReady() {
        // Both are needed: the reader has started, and the current web view of the read mode
        // reports it is ready.
        return started && controller.getReadMode().isCurrentWebViewReady();
    }

    public void showOverlay() {
        controller.showNotes();
    }

    public void hideOverlay() {
        controller.hideNotes();
    }

    public void refreshOverlay() {
        controller.getWebOverView().refreshBookmark();
    }

    /** The user drags the slider: page counting waits until the seek ends. */
    public void onUserSeek() {
        controller.pause();
    }

    public void pauseReader() {
        controller.pause();
    }

    /**
     * Takes the reader up again after a pause or a stop and lays the web views out again at the
     * place they show or are going to; the saved reading point, which a resume reloads, is left.
     */
    public void refreshReader() {
        // Clears the flag that pause sets, so the relayout that follows is not treated as paused.
        controller.pausedFlag.set(false);
        controller.getWebOverView().onRefresh();
        controller.refreshWebViews();
    }

    /** Stops what the reader is loading, before it goes to another place. */
    public void resetReaderArea() {
        controller.stop();
    }

    /** Drops the marks of the last search in the book. */
    public void clearSearch() {
        if (started) {
            // Redrawing the current page drops the marks; before start nothing is shown, so there
            // is nothing to clear.
            controller.getReadMode().refreshCurrentPage();
        }
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    /** Side margin of the text: 16dp scaled by the margins setting. */
    public float getReadAreaPaddingHoriz() {
        ReaderPreferences preferences = User.getInstance().getLibrary();
        // For example, at a density of 2 the base is 32 px before scaleForMargins applies the
        // margins setting.
        return ReaderPreferences.scaleForMargins(preferences.getMargins(), 16 * density());
    }

    /** Room above the text for the book title. */
    public float getReadAreaPaddingTop() {
        return ViewUtil.dpToPx(getResources(), 24);
    }

    /** Room below the text for the reading information. */
    public float getBookPaddingBottom() {
        return ViewUtil.dpToPx(getResources(), 32);
    }

    public static void updateHeight(int height) {
        lastHeight = height;
    }
}

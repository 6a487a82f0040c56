/*
 * A touch listener that feeds each event to a scale detector and then to a gesture detector. On
 * reflowable pages a tap acts at once on single-tap-up. On fixed-layout pages it waits for the tap
 * to be confirmed, so that a double tap can zoom instead. getTurnAction maps a tap to one of four
 * codes that performAction carries out. Taps and flings both end in performTurn, which ignores a
 * turn started while another runs. Zoom state comes from the web view's ZoomController.
 */
package com.beldaza.reader.core.view.epubr.read;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.beldaza.reader.core.view.epubr.read.fixedlayout.ZoomController;

/**
 * Touches on the reading web view: a tap on the left or right fifth turns the page back or on, a
 * tap in the middle shows or hides the bars, and a horizontal swipe turns the page. Fixed-layout
 * pages also pinch, scroll and double-tap to zoom.
 */
public class PageTurnController implements View.OnTouchListener {

    public static final int ACTION_NONE = 0;
    public static final int ACTION_PREVIOUS = 1;
    public static final int ACTION_NEXT = 2;
    public static final int ACTION_TOGGLE_BARS = 3;

    /**
     * A fraction of the width: each side zone is one fifth of it.
     */
    private static final float EDGE = 0.2f;

    private final EpubWebViewToRead webView;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scales;
    private boolean turning;
    private boolean locked;
    private float startScale;

    public PageTurnController(EpubWebViewToRead webView) {
        this.webView = webView;
        gestures = new GestureDetector(webView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Without double-tap zoom there is no need to wait for a second tap, so the tap
                // acts without delay.
                if (!isZoomable()) {
                    performAction(getTurnAction((int) e.getX(), (int) e.getY()));
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (isZoomable()) {
                    performAction(getTurnAction((int) e.getX(), (int) e.getY()));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomable()) {
                    zoom().onDoubleTap(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomable()) {
                    zoom().onScrollGesture(new GestureEvent(distanceX, distanceY));
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // There is no fling without a start event, or on a fixed-layout page zoomed past
                // its minimum scale, where the drag pans instead.
                if (e1 == null || isZoomable() && !zoom().isAtMinScale()) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Horizontal movement must dominate and exceed a tenth of the view's width. At
                // 1080 px that is more than 108 px, and a leftward swipe (dx < 0) turns to the
                // next page.
                if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(dx) > webView.getWidth() * 0.1f) {
                    performTurn(dx < 0);
                    return true;
                }
                return false;
            }
        });
        scales = new ScaleGestureDetector(webView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Kept so that each onScale works from the scale at the start of the pinch.
                startScale = webView.getCurrentScale();
                // Returning false on reflowable pages makes the detector drop the rest of the
                // pinch, so onScale runs only when the page is zoomable.
                locked = isZoomable();
                return locked;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom().onScaleGesture(new GestureEvent(detector, startScale));
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                locked = false;
            }
        });
    }

    private ZoomController zoom() {
        return webView.getPrePagedScrollAndZoomProcessor();
    }

    private boolean isZoomable() {
        ChapterReadState state = webView.getCurrentEpubChapterInWebViewReadState();
        return state != null && webView.getEpubReaderActivity().getBook().isFixedLayout();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While a text-selection menu is open, every touch goes to the web view so the selection
        // can be adjusted.
        if (webView.hasSelectActionMode()) {
            return false;
        }
        scales.onTouchEvent(event);
        boolean handled = gestures.onTouchEvent(event);
        // Touches stay with the web view while it is zoomed, so it can be panned.
        return handled && !(isZoomable() && !zoom().isAtMinScale());
    }

    /** What a tap at x, y of the view does. */
    public int getTurnAction(int x, int y) {
        // The page fills the screen's width, as the viewer's own edge taps assume.
        int width = webView.getResources().getDisplayMetrics().widthPixels;
        // Without a known width, no tap zone can be found.
        if (width <= 0) {
            return ACTION_NONE;
        }
        // At 1080 px wide, x up to 216 turns back, x from 864 on turns forward, and anything
        // between toggles the bars.
        if (x <= width * EDGE) {
            return ACTION_PREVIOUS;
        } else if (x >= width * (1 - EDGE)) {
            return ACTION_NEXT;
        }
        return ACTION_TOGGLE_BARS;
    }

    public void performAction(int action) {
        switch (action) {
            case ACTION_PREVIOUS:
                performTurn(false);
                break;
            case ACTION_NEXT:
                performTurn(true);
                break;
            case ACTION_TOGGLE_BARS:
                // Bars that are showing get hidden; with no action bar, or a hidden one, they are
                // shown.
                if (webView.getEpubReaderActivity().getSupportActionBar() != null
                        && webView.getEpubReaderActivity().getSupportActionBar().isShowing()) {
                    webView.getEpubReaderActivity().hideToolbars();
                } else {
                    webView.getEpubReaderActivity().showToolbars();
                }
                break;
            default:
                break;
        }
    }

    /** Turns the page on, or back; a turn in progress ignores another. */
    public void performTurn(boolean next) {
        // turnPage runs synchronously, so the flag only stops a turn started from inside it;
        // clearing it in finally keeps a failing turn from blocking later ones.
        if (turning) {
            return;
        }
        turning = true;
        try {
            webView.turnPage(next);
        } finally {
            turning = false;
        }
    }

    public boolean isTurning() {
        return turning;
    }

    /** True while a pinch is in progress. */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Clears both the turn guard and the pinch lock.
     */
    public void reset() {
        turning = false;
        locked = false;
    }
}

/*
 * Handles zoom and panning for the fixed-layout web view. Zooming in repeats zoomIn until a target
 * is reached or the scale stops changing. Zooming out chains ZoomOutTask and ZoomOutStepTask
 * across posted callbacks, and may first bring the view to scroll (0,0) through runWhenAtOrigin.
 * Double taps either reset zoom or zoom in at the tap, pinch gestures go either way, and scroll
 * gestures pan only while zoomed.
 */
package com.beldaza.reader.core.view.epubr.read.fixedlayout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.beldaza.reader.core.view.epubr.read.EpubWebViewToRead;
import com.beldaza.reader.core.view.epubr.read.GestureEvent;

public class ZoomController {

    protected EpubWebViewToRead webView;

    public ZoomController(EpubWebViewToRead epubWebViewToRead) {
        this.webView = epubWebViewToRead;
    }

    /**
     * Below API 19 the runnable runs right after scrollTo, without waiting. From API 19 on, the
     * view is invalidated and ScrollToOriginTask polls every 5 ms until the scroll position reads
     * (0,0).
     */
    public void runWhenAtOrigin(Runnable runnable) {
        if (webView.getScrollX() == 0 && webView.getScrollY() == 0) {
            runnable.run();
        } else {
            webView.scrollTo(0, 0);
            if (Build.VERSION.SDK_INT < 19) {
                runnable.run();
            } else {
                webView.invalidate();
                webView.postDelayed(new ScrollToOriginTask(this, runnable), 5L);
            }
        }
    }

    /**
     * Stops when the target is reached, zoomIn refuses, or the scale stops changing. The WebView
     * sets each step's size, so the final scale can pass the target.
     */
    public void zoomInTo(float mLastScale) {
        float scale = webView.getCurrentScale();
        while (scale < mLastScale && webView.zoomIn()) {
            float currentScale = webView.getCurrentScale();
            if (scale == currentScale) {
                break;
            }
            scale = currentScale;
        }
    }

    final void invokeCallback(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }

    }

    /**
     * Always goes to the origin first, then zooms out toward scale 0. The loop stops at the
     * initial scale or when no further zoom out takes effect.
     */
    public void toggleZoom(Runnable runnable) {
        runWhenAtOrigin(new ZoomResetTask(this, runnable));
    }

    private void zoomTo(float scaleFactor, Runnable runnable) {
        zoomToScale(scaleFactor, runnable);
    }

    /**
     * The scale is held in a one-element array so that ZoomOutTask and its step task share and
     * update the last seen value. When the view is already at the initial scale, or at or below
     * the target, nothing is stepped but the callback still runs.
     */
    final void zoomToScale(float scaleFactor, Runnable runnable) {
        float[] fontSizeScale = new float[]{webView.getCurrentScale()};
        if (isScaleAtOrBelowInitial(fontSizeScale[0])) {
            invokeCallback(runnable);
        } else if (fontSizeScale[0] <= scaleFactor) {
            invokeCallback(runnable);
        } else {
            new ZoomOutTask(this, fontSizeScale, scaleFactor, runnable).run();
        }

    }


    public boolean isAtMinScale() {
        return isScaleAtOrBelowInitial(webView.getCurrentScale());
    }

    /**
     * With initial scale 1.5, any scale up to 1.5015 counts as at the initial scale.
     */
    boolean isScaleAtOrBelowInitial(float fontSizeScale) {
        return fontSizeScale <= webView.getInitialScale() * 1.001F;
    }

    /**
     * Zooms to twice the initial scale; only if the view was not zoomed before does it animate the
     * scroll over 300 ms. Example: a 1000x1600 view at scroll (0,0), a tap at (400,700) and a
     * scale ratio of 2 give newX = 500 - 800 = -300 and newY = 800 - 1400 = -600, so the scroll
     * animates to (300,600).
     */
    private void zoomAtPoint(MotionEvent motionEvent) {
        float zoomStep = 2.0F;
        float mInitialScale = webView.getInitialScale();
        float previousScale = webView.getCurrentScale();
        float zoomX = motionEvent.getX();
        float zoomY = motionEvent.getY();
        float currentScale = webView.getCurrentScale();
        zoomInTo(mInitialScale * zoomStep);
        if (isScaleAtOrBelowInitial(previousScale)) {
            float startX = (float) webView.getScrollX();
            float startY = (float) webView.getScrollY();
            float scaleFactor = webView.getCurrentScale() / currentScale;
            float currentViewCenterX = (float) (webView.getWidth() / 2);
            float currentViewCenterY = (float) (webView.getHeight() / 2);
            int newX = (int) (currentViewCenterX + startX - zoomX * scaleFactor);
            int newY = (int) (currentViewCenterY + startY - zoomY * scaleFactor);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300L);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            ValueAnimator xAnimator = ValueAnimator.ofFloat(new float[]{startX, startX - (float) newX});
            xAnimator.addUpdateListener(new ScrollXUpdater(this));
            ValueAnimator yAnimator = ValueAnimator.ofFloat(new float[]{startY, startY - (float) newY});
            yAnimator.addUpdateListener(new ScrollYUpdater(this));
            animatorSet.playTogether(new Animator[]{xAnimator, yAnimator});
            animatorSet.start();
        }

    }

    /**
     * definir acciones para hacer doble clickar en una página web..
     * se puede hacer zoomAt a la zona del toque
     * ...o resetear el zoom, quitar escala
     */
    public void onDoubleTap(MotionEvent motionEvent) {
        // With initial scale 1.0, a current scale of 2.0 resets zoom, while 1.4 zooms in at the
        // tap.
        float mInitialScale = webView.getInitialScale();
        if (webView.getCurrentScale() >= mInitialScale * 2.0F) {
            toggleZoom(null);
        } else {
            zoomAtPoint(motionEvent);
        }

    }

    public void onScaleGesture(GestureEvent scaleGestureEvent) {
        float factor = scaleGestureEvent.getScaleDetector().getScaleFactor();
        float currentFontScale = scaleGestureEvent.getStartScale();
        // The target is relative to the scale at gesture start: start 2.0 with factor 0.75 gives
        // 1.5 and zooms out, while factor 1.25 gives 2.5 and zooms in.
        float targetFontSize = factor * currentFontScale;
        if (factor >= 1.0F) {
            zoomInTo(targetFontSize);
        } else if (factor < 1.0F) {
            zoomTo(targetFontSize, null);
        }


    }

    public void onScrollGesture(GestureEvent scroller) {
        // Panning is ignored at the initial scale. Each axis moves only if the view can scroll
        // that way, and the int cast truncates, so a distance of 0.7 moves nothing.
        if (!isAtMinScale()) {
            int scrollX = 0;
            int scrollY = 0;
            float scrollHorizontally = scroller.getDistanceX();
            float scrollVertically = scroller.getDistanceY();
            if (scrollHorizontally > 0.0F) {
                if (webView.canScrollHorizontally(1)) {
                    scrollX = (int) scrollHorizontally;
                }
            } else if (scrollHorizontally < 0.0F && webView.canScrollHorizontally(-1)) {
                scrollX = (int) scrollHorizontally;
            }
            if (scrollVertically > 0.0F) {
                if (webView.canScrollVertically(1)) {
                    scrollY = (int) scrollVertically;
                }
            } else if (scrollVertically < 0.0F && webView.canScrollVertically(-1)) {
                scrollY = (int) scrollVertically;
            }
            //realizar el scroll
            webView.scrollBy(scrollX, scrollY);
        }
    }
}

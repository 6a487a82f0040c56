/*
 * An immutable value for either a pinch or a scroll, and the public constructor called decides
 * which. A pinch carries the detector and the scale at its start, with both distances 0. A scroll
 * carries the distances, with a null detector and a start scale of 0. For example, new
 * GestureEvent(3f, -2f) returns null from getScaleDetector.
 */
package com.beldaza.reader.core.view.epubr.read;

import android.view.ScaleGestureDetector;

/**
 * A pinch or a scroll on the page, for the zoom of fixed-layout pages: the scale detector and the
 * scale at the start of the pinch, or the scrolled distance.
 */
public class GestureEvent {
    private final ScaleGestureDetector scaleDetector;
    private final float startScale;
    private final float distanceX;
    private final float distanceY;

    public GestureEvent(ScaleGestureDetector scaleDetector, float startScale) {
        this(scaleDetector, startScale, 0, 0);
    }

    public GestureEvent(float distanceX, float distanceY) {
        this(null, 0, distanceX, distanceY);
    }

    private GestureEvent(ScaleGestureDetector scaleDetector, float startScale, float distanceX, float distanceY) {
        this.scaleDetector = scaleDetector;
        this.startScale = startScale;
        this.distanceX = distanceX;
        this.distanceY = distanceY;
    }

    public ScaleGestureDetector getScaleDetector() {
        return scaleDetector;
    }

    public float getStartScale() {
        return startScale;
    }

    public float getDistanceX() {
        return distanceX;
    }

    public float getDistanceY() {
        return distanceY;
    }
}

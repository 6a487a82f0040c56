/*
 * Turns detected gestures on an ExpandableTagView into tag moves. A press records the grab offset
 * that onTouchEvent uses while dragging. A tap notifies the listener, expands a nearly collapsed
 * tag or snaps it, and a fling snaps it.
 */
package com.beldaza.bqviewercontrols;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Handles tag clicks. Callbacks are invoked indirectly from ExpandableTagView::onTouchEvent
 * after passing event to detector.
 */

class TagGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ExpandableTagView view;

    TagGestureListener(ExpandableTagView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        float rightX = e.getRawX();
        // Gap between the finger and the tag's left edge, so dragging keeps the grab point under
        // the finger.
        view.downOffset = rightX - view.getX();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float posX = view.getX();

        // With tapOffset 10, any X from -10 upward counts as expanded.
        if (posX >= 0 - view.tapOffset && view.tapListener != null) {
            // tag is expanded: notify the listener
            view.tapListener.onTagTapped(view);
        } else if (posX <= view.collapsedOffset + view.tapOffset) {
            view.collapse(true);
        } else {
            view.snapTo(posX);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        view.snapTo(view.getX());
        return true;
    }
}

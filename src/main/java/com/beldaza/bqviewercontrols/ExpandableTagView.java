package com.beldaza.bqviewercontrols;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

/**
 * TextView that can be expanded or collapsed by swiping it
 */

public class ExpandableTagView extends TextView {

    TagTapListener tapListener;
    private int animDuration;
    /**
     * The initial state is collapsed even though X starts at zero.
     */
    private boolean collapsed = true;
    /**
     * Distance from the finger's raw X to the view's X at touch down, set by TagGestureListener.
     */
    float downOffset;
    /**
     * Zero means not computed yet; it is computed on the first animation after layout.
     */
    int collapsedOffset = 0;
    int tapOffset = 0;
    private Interpolator interpolator = new DecelerateInterpolator();
    private GestureDetectorCompat gestureDetector;
    /**
     * A quarter-width drag is enough to switch state.
     */
    private float snapFraction = 0.25f;

    public ExpandableTagView(Context context) {
        super(context);
        initView();
    }

    public ExpandableTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExpandableTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Creates gesture detector for handling tag clicks.
     * Instance of TagGestureListener passed to detector
     * receives high level callbacks about motion events.
     */
    private void initView() {
        animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        gestureDetector = new GestureDetectorCompat(getContext(), new TagGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Gestures go first; the manual drag and snap run only on unconsumed events.
        boolean consumed = gestureDetector.onTouchEvent(motionEvent);
        if (!consumed) {
            // Raw screen X keeps the drag stable while the view itself moves.
            float rightX = motionEvent.getRawX();

            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    // On release, settles to whichever state the current position is nearer.
                    snapTo(getX());
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float delta = rightX - downOffset;
                    // Restricts dragging between fully hidden to the left and fully expanded at
                    // zero.
                    if (delta >= -getWidth() && delta <= 0) {
                        setX(rightX - downOffset);
                    }
                    invalidate();
                    return true;
                }
            }
        }
        return consumed;
    }

    public void setOnExpandedTagTappedListener(TagTapListener arrowsClickListener) {
        this.tapListener = arrowsClickListener;
    }

    /**
     * Moves the tag to the expanded or collapsed position
     *
     * @param value true for expanded tag, false for collapsed tag
     */
    public void collapse(Boolean value) {
        animateTo(value, false);
    }

    /**
     * Moves the tag by changing its X position,
     * animated where the platform supports it.
     *
     * @param value true for expanded tag, false for collapsed tag
     * @param invisible true to move a collapsed tag fully out of view
     */
    public void animateTo(Boolean value, Boolean invisible) {
        float newPos = 0;

        // Before layout the width is zero, so offsets would be wrong; the call does nothing.
        if (getWidth() != 0) {
            if (collapsedOffset == 0) {
                // Negative offset that leaves only the collapsed width visible, e.g. 40 minus
                // 200 gives -160.
                collapsedOffset = (int) getResources().getDimension(DimenIds.expandable_tag_collapsed_width) - getWidth();
                tapOffset = (int) getResources().getDimension(DimenIds.expandable_tag_tap_offset);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                ViewPropertyAnimator animator = this.animate();
                // Expanded position is X zero.
                if (!value) {
                    newPos = invisible ? -getWidth() : collapsedOffset;
                }
                // translationX moves the view relative to its laid-out left position.
                animator.translationX(newPos).setDuration(animDuration)
                        .setInterpolator(interpolator);


            } else {
                if (!value) {
                    newPos = invisible ? -getWidth() : collapsedOffset;
                }
                // Older platforms jump straight to the target position without animation.
                setX(newPos);
            }
            // The state is updated at once, before any animation ends.
            collapsed = value;
        }
    }


    /**
     * Compares current view position with its width
     * and animates its position to snap it to either collapsed or expanded position
     *
     * @param positionX image x position
     */
    void snapTo(float positionX) {
        // A collapsed tag expands when dragged past a quarter-width; an expanded tag collapses
        // past three quarters.
        if ((collapsed && positionX < -getWidth() * snapFraction) ||
                (!collapsed && positionX > -getWidth() * (1 - snapFraction))) {
            animateTo(!collapsed, false);
        } else {
            animateTo(collapsed, false);
        }
    }

}

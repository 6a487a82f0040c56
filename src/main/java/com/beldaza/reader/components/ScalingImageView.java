/*
 * Measures an image view so its box follows the drawable's aspect ratio. It reworks ImageView's
 * adjustViewBounds sizing and adds a fixedWidth mode in which the width comes from the parent and
 * only the height is scaled. The overridden setters keep local copies of adjustViewBounds,
 * maxWidth and maxHeight because onMeasure reads them. onMeasure first decides which dimension may
 * change, then resolves both sizes against the parent specs and the max sizes through
 * resolveDimension, and finally rescales one side to the drawable's ratio.
 */
package com.beldaza.reader.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.beldaza.reader.Styleables;

/**
 * ImageView that can scale its size to match a defined dimension.
 */
public class ScalingImageView extends ImageView {
    private boolean adjustViewBounds;
    private int maxWidth;
    private int maxHeight;
    /**
     * When true and adjustViewBounds is set, onMeasure resizes only the height, whatever room the
     * parent leaves.
     */
    private boolean fixedWidth;

    public ScalingImageView(Context context) {
        // This constructor skips readAttributes, so fixedWidth starts false.
        super(context);
    }

    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ScalingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Reads custom XML attributes.
     */
    private void readAttributes(Context context, AttributeSet attrs){
        // Only fixedWidth is read from XML, defaulting to false.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, Styleables.ScalingImageView);
        fixedWidth = styledAttrs.getBoolean(Styleables.ScalingImageView_fixedWidth, false);
    }

    public void setFixedWidth(boolean fixed){
        fixedWidth = fixed;
    }

    public boolean getFixedWidth() {
        return fixedWidth;
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        super.setAdjustViewBounds(adjustViewBounds);
        this.adjustViewBounds = adjustViewBounds;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        this.maxWidth = maxWidth;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int w;
        int h;

        // Desired aspect ratio of the view's contents (not including padding)
        float desiredAspect = 0.0f;

        // We are allowed to change the view's width
        boolean resizeWidth = false;

        // We are allowed to change the view's height
        boolean resizeHeight = false;

        if (d == null) {
            // If no drawable, its intrinsic size is 0.
            w = h = 0;
        } else {
            w = d.getIntrinsicWidth();
            h = d.getIntrinsicHeight();
            // A non-positive intrinsic size is clamped to 1 so the ratio below never divides by
            // zero; for example, a 400 by 200 drawable gives an aspect of 2.0.
            if (w <= 0) w = 1;
            if (h <= 0) h = 1;

            desiredAspect = (float) w / (float) h;

            // We are supposed to adjust view bounds to match the aspect
            // ratio of our drawable. See if that is possible.
            if (adjustViewBounds) {
                if (fixedWidth){
                    resizeWidth = false;
                    resizeHeight = true;
                }else{
                    // Resize the dimension that has room left compared to the drawable's aspect ratio.
                    float availableAspect = (float) widthSize / heightSize;
                    // The ratio uses float division, so a height size of 0 gives infinity and
                    // picks width. A 0 by 0 size gives NaN, which fails both tests and resizes
                    // nothing.
                    if (availableAspect > desiredAspect) {
                        resizeWidth = true;
                    } else if (availableAspect < desiredAspect) {
                        resizeHeight = true;
                    }
                }
            }
        }

        int pleft = getPaddingLeft();
        int pright = getPaddingRight();
        int ptop = getPaddingTop();
        int pbottom = getPaddingBottom();

        int widthSpecSize, heightSpecSize;

        // Reached when there is no drawable, when adjustViewBounds is off, or when the available
        // ratio already equals the drawable's. resolveSizeAndState may also set the too-small
        // state bit in the result.
        if (!resizeWidth && !resizeHeight) {
            // If we don't have to change any dimension, just make sure we
            // don't go under the minimum size.
            widthSpecSize = resolveSizeAndState(
                Math.max(w + pleft + pright, getSuggestedMinimumWidth()),
                widthMeasureSpec,
                0);

            heightSpecSize = resolveSizeAndState(
                    Math.max(h + ptop + pbottom, getSuggestedMinimumHeight()),
                    heightMeasureSpec,
                    0);

        } else {
            // We are allowed to change the size of one dimension.
            widthSpecSize = resolveDimension(w + pleft + pright, maxWidth, widthMeasureSpec);
            heightSpecSize = resolveDimension(h + ptop + pbottom, maxHeight, heightMeasureSpec);

            if (desiredAspect != 0.0f) {
                int actualWidth = widthSpecSize - pleft - pright;
                int actualHeight = heightSpecSize - ptop - pbottom;

                float actualAspect = (float) actualWidth / actualHeight;

                // Tiny differences are tolerated, so a box already at the drawable's ratio keeps
                // its resolved size.
                if (Math.abs(actualAspect - desiredAspect) > 0.0000001) {

                    boolean done = false;

                    /*
                     * Try adjusting width to be proportional to height
                     */
                    if (resizeWidth) {
                        int newSize = (int) (actualHeight * desiredAspect) + pleft + pright;

                        // The width may only shrink to match the height; a wider result is
                        // rejected.
                        if (newSize <= widthSpecSize) {
                            widthSpecSize = newSize;
                            done = true;
                        }
                    }

                    /*
                     * Try adjusting height to be proportional to width
                     */
                    if (!done && resizeHeight) {
                        int newSize = (int) (actualWidth / desiredAspect) + ptop + pbottom;

                        // Re-resolving from the proportional height lets the image grow past its
                        // intrinsic height. With an exact width of 800, no padding and a 2.0
                        // aspect, newSize is 400; the first resolve of the 200 intrinsic height
                        // under AT_MOST 1000 gave 200, and this resolve gives 400, so the height
                        // becomes 400.
                        if (!resizeWidth) {
                            heightSpecSize = resolveDimension(newSize, maxHeight, heightMeasureSpec);
                        }

                        // The proportional height is still capped by the resolved height, so a
                        // limit from the parent or from maxHeight wins over the ratio.
                        if (newSize > heightSpecSize) {
                            newSize = heightSpecSize;
                        }
                        heightSpecSize = newSize;
                    }
                }
            }
        }

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    /**
     * Limits the desired size by the max size and the given measure spec.
     */
    private int resolveDimension(int desiredSize, int maxSize, int measureSpec) {
        int result = desiredSize;

        int mode = MeasureSpec.getMode(measureSpec);
        int spec_size = MeasureSpec.getSize(measureSpec);

        // Example: desired 500 with maxSize 300 gives 300 for UNSPECIFIED, the smallest of 500,
        // the spec size and 300 for AT_MOST, and the spec size alone for EXACTLY.
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                /*
                 * Parent says we can be as big as we want. Just don't be larger
                 * than max size imposed on ourselves.
                 */
                result = Math.min(desiredSize, maxSize);
                break;

            case MeasureSpec.AT_MOST:
                // Parent says we can be as big as we want, up to specSize.
                // Don't be larger than specSize, and don't be larger than
                // the max size imposed on ourselves.
                result = Math.min(Math.min(desiredSize, spec_size), maxSize);
                break;

            case MeasureSpec.EXACTLY:
                // No choice. Do what we are told.
                result = spec_size;
                break;
        }
        return result;
    }
}

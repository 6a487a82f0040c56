/*
 * Displays a captured page bitmap while a slide animation carries it off to one side, then clears
 * itself. showNextPage and showPreviousPage hand the bitmap to showBitmap, which makes the view
 * visible and starts one of two animations loaded in the constructor. The shared
 * CaptureAnimationListener sets showing when an animation starts, so onDraw paints the bitmap with
 * a gray border. When the animation ends, the listener calls reset, which recycles the bitmap and
 * hides the view.
 */
package com.beldaza.reader.core.view.epubr.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.beldaza.reader.core.AnimationResources;
import com.beldaza.reader.core.util.ViewUtil;
import com.beldaza.reader.core.view.epubr.EpubReaderController;

/**
 * Shows a captured page bitmap sliding out to the left or to the right.
 */
public class StepAnimationCaptureLRView extends View implements PageBitmapListener {

    /**
     * The reader we are part of.
     */
    protected EpubReaderController reader;

    protected Bitmap bitmap;
    protected boolean showing = false;
    protected Paint borderPaint = new Paint();

    //
    // Animations associated with the view, one for the right and one for left direction.
    //

    protected Animation moveLeftAnimation;
    protected Animation moveRightAnimation;
    
    /**
     * Sole constructor. 
     */
    public StepAnimationCaptureLRView(Context context, AttributeSet attrs) {
        super(context, attrs);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        // The border is 3 dp, converted to pixels for this view's display density.
        borderPaint.setStrokeWidth(ViewUtil.dpToPx(this, 3));

        moveLeftAnimation = AnimationUtils.loadAnimation(
            getContext(),
            AnimationResources.page_move_current_to_left_100per);

        moveRightAnimation = AnimationUtils.loadAnimation(
            getContext(),
            AnimationResources.page_move_current_to_right_100per);
        
        // One listener serves both animations, so whichever one runs sets showing when it starts
        // and triggers reset when it ends.
        CaptureAnimationListener listener = new CaptureAnimationListener(this);

        moveLeftAnimation.setAnimationListener(listener);
        moveRightAnimation.setAnimationListener(listener);
    }
    
    /**
     * Sets the reader this is part of.
     */
    public void setReader(EpubReaderController reader) {
        this.reader = reader;
    }
    
    //
    // Animation
    //
    
    public void onStepChanged(int step) {
        // Don't care
    }

    public void onStepReset(int step) {
        // Don't care
    }

    public void reset() {
        // Clearing showing stops onDraw from painting; the bitmap is recycled because the view
        // owns it after showBitmap, and it is nulled so the null checks in onDraw and showBitmap
        // skip it.
        showing = false;
        
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        
        setVisibility(GONE);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A bitmap assigned in showBitmap is not painted until the animation start has set
        // showing.
        if (showing && bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
    }

    @Override
    public void showNextPage(Bitmap bitmap, boolean flipLeft) {
       showBitmap(bitmap, false);
    }

    @Override
    public void showPreviousPage(Bitmap bitmap, boolean flipLeft) {
        showBitmap(bitmap, true);
    }

    private void showBitmap(Bitmap bitmap, boolean leftToRight) {
        // A bitmap still held from an earlier animation that has not finished is recycled before
        // it is replaced.
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        
        this.bitmap = bitmap;
        
        setVisibility(VISIBLE);
        // Previous pages use the left animation and next pages the right one; only the calling
        // method chooses the direction.
        startAnimation(leftToRight ? moveLeftAnimation : moveRightAnimation);
    }

}

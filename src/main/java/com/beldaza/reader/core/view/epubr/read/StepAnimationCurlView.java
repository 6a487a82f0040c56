package com.beldaza.reader.core.view.epubr.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.beldaza.reader.core.view.epubr.EpubReaderController;

/**
 * Manages the curl animation in the EpubRead view.
 */
public class StepAnimationCurlView extends View implements PageBitmapListener {
    
    /**
     * The reader we are part of.
     */
    protected EpubReaderController reader;
    
    /**
     * A renderer for the curl animation.
     */
    protected PageCurlDrawer curlRenderer = new PageCurlDrawer(this);
    
    /**
     * Sole constructor. 
     */
    public StepAnimationCurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        setUpAnimation(step);
    }

    public void onStepReset(int step) {
        setUpAnimation(step);
    }

    /**
     * Sets up the curl renderer for the given step mode; only mode 2 uses one.
     * 
     * @param step The step mode. 
     */
    public void setUpAnimation(int step) {
        switch (step) {
            // Only step mode 2 gets a renderer; any other mode sets it to null, and the show and
            // draw calls then do nothing except change visibility.
            case 2: curlRenderer = new PageCurlDrawer(this); break;
            default: curlRenderer = null; break;
        }
    }

    /**
     * Cleans up the renderer and makes the view invisible.
     */
    public void hide() {
        setVisibility(GONE);
        
        // The renderer may be null in modes other than 2, hence the check.
        if (curlRenderer != null) {
            curlRenderer.stop();
        }
    }

    /**
     * Let the curl renderer draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (curlRenderer != null) {
            curlRenderer.drawCurl(canvas, 0, 0, getWidth(), getHeight());
        }
    }
    
    @Override
    public void showNextPage(Bitmap bitmap, boolean flipLeft) {
        showBitmap(bitmap, false, flipLeft);
    }

    @Override
    public void showPreviousPage(Bitmap bitmap, boolean flipLeft) {
        showBitmap(bitmap, true, flipLeft);
    }

    /**
     * The view is made visible even when no renderer exists, so in other modes it shows an empty
     * surface until hide is called.
     */
    private void showBitmap(Bitmap bitmap, boolean leftToRight, boolean flipLeft) {
        setVisibility(VISIBLE);
        
        if (curlRenderer != null) {
            curlRenderer.prepare(bitmap, leftToRight, flipLeft);
        }
    }

    /**
     * Returns the bitmap for the page the view is currently displaying.
     */
    public Bitmap getCurrentPageBitmap() {
        // Returns null when no chapter is current; reader must be set first.
        ChapterReadState chapterReadState = reader.getReadMode().getCurrentChapter();
        return chapterReadState == null ? null : chapterReadState.getReadView().captureBitmap();
    }
    
}

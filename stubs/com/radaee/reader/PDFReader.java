/*
 * Stand-in for the PDF SDK's reader view, handing the rendering on to pdfbox-android: it shows
 * the current page (two side by side in view mode 4) scaled to fit, darkened in dark mode, and
 * tells its listener about page changes and taps. Swipes turn pages.
 */
package com.radaee.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Page;
import com.radaee.view.PDFVPage;
import com.radaee.view.PDFView;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.IOException;

public class PDFReader extends View {

    /** What the reader tells its host. */
    public interface PDFReaderListener {
        void OnPageModified(int pageno);

        void OnPageChanged(int pageno);

        void OnAnnotClicked(PDFVPage vpage, Page.Annotation annot);

        void OnSelectEnd(String text);

        void OnOpenURI(String uri);

        void OnOpenJS(String js);

        void OnOpenMovie(String path);

        void OnOpenSound(int[] paras, String path);

        void OnOpenAttachment(String path);

        void OnOpen3D(String path);

        void OnSingleTap(float x, float y);

        void OnLongPress(float x, float y);

        void OnDoubleTap(float x, float y);
    }

    private Document document;
    private PDFRenderer renderer;
    private PDFReaderListener listener;
    private final PDFView view = new PDFView(this);
    private int pageNo;
    private int viewMode = 3;
    private float scale = 1;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestures;

    public PDFReader(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new Gestures(this));
    }

    public void PDFOpen(Document doc, boolean editable, PDFReaderListener listener) {
        this.document = doc;
        this.renderer = new PDFRenderer(doc.getDocument());
        this.listener = listener;
        pageNo = 0;
        invalidate();
    }

    public void PDFClose() {
        document = null;
        renderer = null;
        listener = null;
    }

    /** 3 shows one page, 4 two pages side by side. */
    public void PDFSetView(int mode) {
        viewMode = mode;
        invalidate();
    }

    public PDFView PDFGetView() {
        return view;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void PDFGotoPage(int pageno) {
        if (document == null) {
            return;
        }
        showPage(pageno);
        if (listener != null) {
            listener.OnPageChanged(pageNo);
        }
    }

    /** Shows the page without telling the listener, as setting a position does. */
    public void showPage(int pageno) {
        if (document != null) {
            pageNo = Math.max(0, Math.min(pageno, document.GetPageCount() - 1));
            invalidate();
        }
    }

    /** Annotations are not supported, so there is nothing to perform. */
    public void PDFPerformAnnot() {
    }

    public float PDFGetScale() {
        return scale;
    }

    /** Zooms around the point (x, y) of the view; a scale below 1 shows the whole page again. */
    public void PDFSetScale(float scale, float x, float y) {
        this.scale = Math.max(1, scale);
        setPivotX(x);
        setPivotY(y);
        setScaleX(this.scale);
        setScaleY(this.scale);
    }

    Bitmap renderPage(int index) {
        try {
            return renderer.renderImage(index, 1);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer == null) {
            return;
        }
        paint.setColorFilter(Global.dark_mode ? new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0})) : null);
        int pages = viewMode == 4 && pageNo + 1 < document.GetPageCount() ? 2 : 1;
        int width = getWidth() / pages;
        for (int i = 0; i < pages; i++) {
            Bitmap page = renderPage(pageNo + i);
            if (page != null) {
                float fit = Math.min((float) width / page.getWidth(), (float) getHeight() / page.getHeight());
                int w = (int) (page.getWidth() * fit);
                int h = (int) (page.getHeight() * fit);
                int left = i * width + (width - w) / 2;
                int top = (getHeight() - h) / 2;
                canvas.drawBitmap(page, null, new Rect(left, top, left + w, top + h), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Taps go to the listener; a horizontal swipe turns the page. */
    static class Gestures extends GestureDetector.SimpleOnGestureListener {
        final PDFReader reader;

        Gestures(PDFReader reader) {
            this.reader = reader;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (reader.listener != null) {
                reader.listener.OnSingleTap(e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (reader.listener != null) {
                reader.listener.OnDoubleTap(e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (reader.listener != null) {
                reader.listener.OnLongPress(e.getX(), e.getY());
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                return false;
            }
            reader.PDFGotoPage(reader.pageNo + (velocityX < 0 ? 1 : -1));
            return true;
        }
    }
}

/*
 * Stand-in for the PDF SDK's reader view, handing the rendering on to pdfbox-android: it shows
 * the current page (two side by side in view mode 4) scaled to fit, darkened in dark mode, and
 * tells its listener about page changes and taps. Swipes turn pages. A tap on an annotation is
 * reported as such, and performing it opens a link or writes out an embedded file for the listener.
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
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.common.PDStream;
import com.tom_roush.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import com.tom_roush.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDAction;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows whole pages as bitmaps drawn by pdfbox-android and turns them by swiping, where the SDK's
 * reader draws pages with its own native engine in several layouts.
 */
public class PDFReader extends View {

    /** What the reader tells its host. */
    public interface PDFReaderListener {
        /**
         * This stub never calls OnPageModified, OnSelectEnd, OnOpenJS or OnOpen3D, which the SDK's
         * reader fires on edits, text selection, scripts and 3D annotations.
         */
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
    /** The annotation last tapped, which PDFPerformAnnot performs. */
    private Page.Annotation tapped;

    public PDFReader(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new Gestures(this));
    }

    public void PDFOpen(Document doc, boolean editable, PDFReaderListener listener) {
        // The boolean argument is ignored here, so no page is ever editable, though the SDK's
        // reader acts on it.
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
        // Every mode but 4 shows one page here, while the SDK gives other mode numbers layouts of
        // their own.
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

    /** Tells the listener the page shown, as the SDK does once a set position is laid out. */
    public void reportPage() {
        if (document != null && listener != null) {
            listener.OnPageChanged(pageNo);
        }
    }

    /**
     * Performs the annotation last tapped: a link's web address goes to OnOpenURI and its page is
     * shown; an embedded file, movie or sound is written out and its path handed on.
     */
    public void PDFPerformAnnot() {
        // Only links, attached files, movies and sounds are performed here; other annotation
        // actions that the SDK's reader performs, such as scripts, do nothing.
        if (tapped == null || listener == null) {
            return;
        }
        PDAnnotation annotation = tapped.getAnnotation();
        tapped = null;
        try {
            if (annotation instanceof PDAnnotationLink) {
                PDAction action = ((PDAnnotationLink) annotation).getAction();
                PDDestination destination = ((PDAnnotationLink) annotation).getDestination();
                if (action instanceof PDActionURI) {
                    listener.OnOpenURI(((PDActionURI) action).getURI());
                    return;
                }
                if (action instanceof PDActionGoTo) {
                    destination = ((PDActionGoTo) action).getDestination();
                }
                if (destination instanceof PDPageDestination) {
                    PDFGotoPage(((PDPageDestination) destination).retrievePageNumber());
                }
            } else if (annotation instanceof PDAnnotationFileAttachment) {
                String path = writeEmbedded(((PDAnnotationFileAttachment) annotation).getFile());
                if (path != null) {
                    listener.OnOpenAttachment(path);
                }
            } else if ("Movie".equals(annotation.getSubtype())) {
                COSDictionary movie = annotation.getCOSObject().getCOSDictionary(COSName.getPDFName("Movie"));
                String path = movie != null ? writeEmbedded(PDFileSpecification.createFS(movie.getDictionaryObject(COSName.F))) : null;
                if (path != null) {
                    listener.OnOpenMovie(path);
                }
            } else if ("Sound".equals(annotation.getSubtype())) {
                COSStream sound = annotation.getCOSObject().getCOSStream(COSName.getPDFName("Sound"));
                if (sound != null) {
                    // Sampling rate, channels and bits per sample, with the sound's defaults.
                    int[] paras = {sound.getInt(COSName.getPDFName("R"), 8000), sound.getInt(COSName.getPDFName("C"), 1),
                            sound.getInt(COSName.getPDFName("B"), 8)};
                    listener.OnOpenSound(paras, write("sound-" + System.identityHashCode(sound), new PDStream(sound).toByteArray()));
                }
            }
        } catch (IOException e) {
            // an unreadable file is not opened
        }
    }

    private String writeEmbedded(PDFileSpecification spec) throws IOException {
        if (!(spec instanceof PDComplexFileSpecification) || ((PDComplexFileSpecification) spec).getEmbeddedFile() == null) {
            return null;
        }
        PDComplexFileSpecification file = (PDComplexFileSpecification) spec;
        String name = file.getFilename() != null ? file.getFilename() : "attachment";
        return write(new File(name).getName(), file.getEmbeddedFile().toByteArray());
    }

    private String write(String name, byte[] data) throws IOException {
        File file = new File(getContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file.getAbsolutePath();
    }

    /** The annotation under the point (x, y) of the view, on the page or pages shown, or null. */
    Page.Annotation annotationAt(float x, float y) throws IOException {
        if (document == null) {
            return null;
        }
        int pages = pagesShown();
        for (int i = 0; i < pages; i++) {
            com.tom_roush.pdfbox.pdmodel.PDPage page = document.getDocument().getPage(pageNo + i);
            PDRectangle box = page.getCropBox();
            Rect frame = frame(i, pages, box.getWidth(), box.getHeight());
            if (!frame.contains((int) x, (int) y)) {
                continue;
            }
            float fit = frame.width() / box.getWidth();
            float pdfX = box.getLowerLeftX() + (x - frame.left) / fit;
            float pdfY = box.getUpperRightY() - (y - frame.top) / fit;
            for (PDAnnotation annotation : page.getAnnotations()) {
                if (annotation.getRectangle() != null && annotation.getRectangle().contains(pdfX, pdfY)) {
                    return new Page.Annotation(annotation);
                }
            }
        }
        return null;
    }

    private int pagesShown() {
        return viewMode == 4 && pageNo + 1 < document.GetPageCount() ? 2 : 1;
    }

    /** Where a page of the given size is drawn: scaled to fit its share of the view, centred. */
    private Rect frame(int slot, int pages, float pageWidth, float pageHeight) {
        int width = getWidth() / pages;
        float fit = Math.min(width / pageWidth, getHeight() / pageHeight);
        int w = (int) (pageWidth * fit);
        int h = (int) (pageHeight * fit);
        int left = slot * width + (width - w) / 2;
        int top = (getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    public float PDFGetScale() {
        return scale;
    }

    /** Zooms around the point (x, y) of the view; a scale below 1 shows the whole page again. */
    public void PDFSetScale(float scale, float x, float y) {
        // Zoom here stretches the view's pixels and never re-renders the page, whereas the SDK
        // redraws pages at the zoomed resolution.
        this.scale = Math.max(1, scale);
        setPivotX(x);
        setPivotY(y);
        setScaleX(this.scale);
        setScaleY(this.scale);
    }

    Bitmap renderPage(int index) {
        try {
            // Renders at one pixel per PDF point on every draw, with no cache, where the SDK
            // renders pages to fit the screen.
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
        int pages = pagesShown();
        for (int i = 0; i < pages; i++) {
            Bitmap page = renderPage(pageNo + i);
            if (page != null) {
                canvas.drawBitmap(page, null, frame(i, pages, page.getWidth(), page.getHeight()), paint);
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
            if (reader.listener == null) {
                return true;
            }
            try {
                reader.tapped = reader.annotationAt(e.getX(), e.getY());
            } catch (IOException unreadable) {
                reader.tapped = null;
            }
            if (reader.tapped != null) {
                // The page passed is an empty PDFVPage, not the SDK's view of the tapped page.
                reader.listener.OnAnnotClicked(new PDFVPage(), reader.tapped);
            } else {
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

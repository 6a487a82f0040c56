/*
 * Reads the current text selection out of the WebView's private state by reflection and turns it
 * into view-relative bounds. updateSelection uses one of two extraction paths, chosen by API
 * level, to fill a Rect and a one-element height array, and then computeBounds rewrites the
 * fields. The getters return only what the last updateSelection stored. Below API 16 the bounds
 * come from a Region field on WebView. From API 16 on they come from cursor points and a text quad
 * on the WebView's provider object, and those field names differ between API 16 and later. Any
 * missing field or method, or any access failure, surfaces as ReaderException.
 */
package com.beldaza.reader.core.view.epubr.read.annotations;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.os.Build;
import android.webkit.WebView;

import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.view.epubr.read.EpubWebViewToRead;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Ayudante que se encarga de extraer información sobre la interacción de {@link android.webkit.WebView} con el usuario.
 * Específicamente obtiene los límites y el texto de la selección actual,
 * necesarios para los calculos de posición y pixeles del texto seleccionado.
 * Como esta utilidad se refiere a atributos que son privados o protected, se debe realizar
 * todo tipo de implementaciones por introspección y {@link java.lang.reflect.Method}
 */
public class SelectionRectHelper {

    protected EpubStepReader host;
    /**
     * Bounds after computeBounds: shifted into the current page and view, then inset by fractions
     * of the line height.
     */
    protected float left;
    protected float top;
    protected float right;
    protected float bottom;
    /**
     * Vertical scroll of the web view at the time the bounds were last computed.
     */
    protected float scrollY;
    /**
     * Selected text from the last update; it is set even when the bounds check fails.
     */
    protected String text;

    public SelectionRectHelper(EpubStepReader host) {
        this.host = host;
    }

    public EpubWebViewToRead getWebView() {
        return host.getReadView();
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getScrollY() {
        return scrollY;
    }

    public String getText() {
        return text;
    }

    /**
     * Extraction must come first because it fills selectionRect and selectionHeight, which
     * computeBounds reads. Returns true only when the adjusted top and bottom both lie within the
     * view's height.
     */
    public boolean updateSelection() {
        Rect selectionRect = new Rect();
        float[] selectionHeight = new float[1];
        this.text = this.extractSelection(selectionRect, selectionHeight);
        return this.computeBounds(selectionRect, selectionHeight);
    }
    /**
     * Calcular los pixeles
     *
     * @param selectionRect
     * @param selectionHeight
     */
    private boolean computeBounds(Rect selectionRect, float[] selectionHeight) {
        boolean found = false;
        EpubWebViewToRead webView = this.getWebView();
        // Horizontal origin of the current page. With pageWidth 600 and start offset 2 it is 1200,
        // so a left edge at 1350 becomes 150, while an edge at 1100 stays unchanged because each
        // edge is shifted only when it lies past this origin.
        float chapterPageWidth = host.getPageWidth() * (float) host.getStartOffset();
        this.left = (float) selectionRect.left;
        this.top = (float) selectionRect.top;
        this.right = (float) selectionRect.right;
        this.bottom = (float) selectionRect.bottom;
        if (this.left > chapterPageWidth) {
            this.left -= chapterPageWidth;
        }

        if (this.right > chapterPageWidth) {
            this.right -= chapterPageWidth;
        }

        // Top and bottom are moved into view coordinates only when the view is scrolled down.
        this.scrollY = (float) webView.getScrollY();
        if (this.scrollY > 0.0F) {
            this.top -= this.scrollY;
            this.bottom -= this.scrollY;
        }

        // Insets scale with the line height h. For h = 50, left moves right by round(2.0) = 2,
        // right moves left by round(12.5) = 13, and top and bottom each move 25 toward the middle.
        this.left += (float) Math.round(selectionHeight[0] * 1.0F / 25.0F);
        this.top += selectionHeight[0] / 2.0F;
        this.right -= (float) Math.round(selectionHeight[0] * 1.0F / 4.0F);
        this.bottom -= selectionHeight[0] / 2.0F;
        int webViewHeight = webView.getHeight();
        // Only the vertical extent is checked; left and right can fall outside the view and the
        // selection still counts as found.
        if (!(this.top < 0.0F) && !(this.bottom < 0.0F) && !(this.top > (float) webViewHeight) && !(this.bottom > (float) webViewHeight)) {
            found = true;
        }
        return found;
    }

    private String extractSelection(Rect selectionRect, float[] selectionHeight) {
        String selectionText;
        if (Build.VERSION.SDK_INT < 16) {
            selectionText = this.extractFromRegion(selectionRect, selectionHeight);
        } else {
            selectionText = this.extractFromProvider(selectionRect, selectionHeight);
        }
        return selectionText;
    }

    /**
     * Extracción de la región de texto seleccionado desde la {@link android.webkit.WebView} con introspección
     *
     * @param selectionRect
     * @param selectionHeight
     */
    private String extractFromRegion(Rect selectionRect, float[] selectionHeight) {
        EpubWebViewToRead webView = this.getWebView();

        try {
            // mTextSelectionRegion is a private WebView field, so it is read by reflection after
            // setAccessible.
            Field textSelectionRegion = WebView.class.getDeclaredField("mTextSelectionRegion");
            textSelectionRegion.setAccessible(true);
            Region region = (Region) textSelectionRegion.get(webView);
            Rect regionRect;
            // A single rectangle gives both the bounds and the height directly.
            if (region.isRect()) {
                regionRect = new Rect();
                regionRect.set(region.getBounds());
                selectionRect.set(regionRect);
                selectionHeight[0] = (float) selectionRect.height();
            } else {
                // For a multi-rectangle region, the height is that of the first rectangle
                // returned. The result runs from the left of the topmost rectangle to the right of
                // the bottommost one, and the strict comparisons keep the earlier rectangle on
                // ties.
                RegionIterator regionIterator = new RegionIterator(region);
                regionRect = new Rect();
                regionIterator.next(regionRect);
                int left = regionRect.left;
                int top = regionRect.top;
                int right = regionRect.right;
                int bottom = regionRect.bottom;
                selectionHeight[0] = (float) (bottom - top);

                while (regionIterator.next(regionRect)) {
                    if (regionRect.top < top) {
                        left = regionRect.left;
                        top = regionRect.top;
                    }

                    if (regionRect.bottom > bottom) {
                        right = regionRect.right;
                        bottom = regionRect.bottom;
                    }
                }

                selectionRect.set(left, top, right, bottom);
            }
        } catch (IllegalAccessException e) {
            throw new ReaderException(e);
        } catch (NoSuchFieldException e) {
            throw new ReaderException(e);
        }

        // The text comes from the getSelection method declared on WebView itself.
        return this.invokeGetSelection(WebView.class, webView);
    }

    private String extractFromProvider(Rect selectionRect, float[] selectionHeight) {
        Class selectionProviderClass = null;
        Object selectionProvider = null;

        try {
            EpubWebViewToRead webView = this.getWebView();
            // mProvider holds the WebView implementation object, whose class declares the cursor
            // and quad fields read below.
            Field selectionProviderField = WebView.class.getDeclaredField("mProvider");
            selectionProviderField.setAccessible(true);
            selectionProvider = selectionProviderField.get(webView);
            selectionProviderClass = selectionProvider.getClass();
            Field selectCursor;
            // API 16 names the two cursors Left and Right; later releases name them Base and
            // Extent.
            if (Build.VERSION.SDK_INT == 16) {
                selectCursor = selectionProviderClass.getDeclaredField("mSelectCursorLeft");
            } else {
                selectCursor = selectionProviderClass.getDeclaredField("mSelectCursorBase");
            }
            selectCursor.setAccessible(true);
            Point selectCursorLeft = (Point) selectCursor.get(selectionProvider);
            if (Build.VERSION.SDK_INT == 16) {
                selectCursor = selectionProviderClass.getDeclaredField("mSelectCursorRight");
            } else {
                selectCursor = selectionProviderClass.getDeclaredField("mSelectCursorExtent");
            }

            selectCursor.setAccessible(true);
            Point selectCursorRight = (Point) selectCursor.get(selectionProvider);
            Field textQuad;
            if (Build.VERSION.SDK_INT == 16) {
                textQuad = selectionProviderClass.getDeclaredField("mSelectCursorLeftTextQuad");
            } else {
                textQuad = selectionProviderClass.getDeclaredField("mSelectCursorBaseTextQuad");
            }

            textQuad.setAccessible(true);
            Point selectionStart;
            Point selectionEnd;
            // The order is checked only after API 16. y is compared first, and x only when y is
            // equal; the quad read later belongs to whichever cursor becomes the start.
            if (Build.VERSION.SDK_INT > 16 && (selectCursorLeft.y > selectCursorRight.y || (selectCursorLeft.y == selectCursorRight.y && selectCursorLeft.x > selectCursorRight.x))) {
                // the base cursor lies after the extent cursor: the selection starts at the extent
                textQuad = selectionProviderClass.getDeclaredField("mSelectCursorExtentTextQuad");
                textQuad.setAccessible(true);
                selectionStart = selectCursorRight;
                selectionEnd = selectCursorLeft;
            } else {
                selectionStart = selectCursorLeft;
                selectionEnd = selectCursorRight;
            }

            Object selectionRegion = textQuad.get(selectionProvider);
            Class selectionRegionClass = selectionRegion.getClass();
            Field p1 = selectionRegionClass.getDeclaredField("p1");
            p1.setAccessible(true);
            PointF p1Value = (PointF) p1.get(selectionRegion);
            Field p3 = selectionRegionClass.getDeclaredField("p3");
            p3.setAccessible(true);
            PointF p3Value = (PointF) p3.get(selectionRegion);
            // Height is the quad's p3.y minus p1.y. The rect spans from start.x to end.x, with its
            // top one height above start.y: start (100,400), end (300,460) and height 20 give
            // (100,380,300,460).
            selectionHeight[0] = p3Value.y - p1Value.y;
            selectionRect.set((int) (float) selectionStart.x, (int) (selectionStart.y - selectionHeight[0]), (int) (float) selectionEnd.x, (int) (float) selectionEnd.y);
        } catch (NoSuchFieldException e) {
            throw new ReaderException(e);
        } catch (IllegalAccessException e) {
            throw new ReaderException(e);
        }

        // On this path getSelection is looked up on the provider's class rather than on WebView.
        return this.invokeGetSelection(selectionProviderClass, selectionProvider);
    }

    /**
     * getDeclaredMethod searches only cls itself, not its superclasses. An exception thrown inside
     * getSelection arrives as InvocationTargetException and is wrapped the same way as the lookup
     * failures.
     */
    private String invokeGetSelection(Class cls, Object object) {
        try {
            Method getSelection = cls.getDeclaredMethod("getSelection");
            getSelection.setAccessible(true);
            return (String) getSelection.invoke(object);
        } catch (NoSuchMethodException e) {
            throw new ReaderException(e);
        } catch (InvocationTargetException e) {
            throw new ReaderException(e);
        } catch (IllegalAccessException e) {
            throw new ReaderException(e);
        }
    }
}

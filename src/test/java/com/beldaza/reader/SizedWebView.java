/*
 * Serves as a Robolectric shadow of WebView for tests that register it. It sends measuring and
 * framing back to View's own code through a direct reflector, so layout gives the web view a real
 * size. It also accepts every touch event. Other WebView behaviour is inherited from
 * ShadowWebView.
 */
package com.beldaza.reader;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of a web view: Robolectric's WebView has no engine to measure and place it, so it
 * would stay 0 x 0; here it takes the size its parent lays it out at, as Android's does. Its page
 * takes the touches that reach it, as Android's does, so a touch listener sees a whole gesture.
 */
@Implements(WebView.class)
public class SizedWebView extends ShadowWebView {

    /**
     * The WebView this shadow stands behind, given by Robolectric.
     */
    @RealObject
    private WebView real;

    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        // @Direct calls View.onMeasure itself, skipping any shadow, so the measured size comes
        // from the specs. Calling real.onMeasure here would route back into this method.
        reflector(ViewReflector.class, real).onMeasure(widthSpec, heightSpec);
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // The same applies to setFrame, which returns whether the size or position changed.
        return reflector(ViewReflector.class, real).setFrame(left, top, right, bottom);
    }

    /**
     * Mapped onto onTouchEvent. Returning true for every event, the down event included, keeps the
     * view as the target for the rest of the gesture.
     */
    @Implementation(methodName = "onTouchEvent")
    protected boolean takeTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Binds the methods to View's own declarations, not to WebView's.
     */
    @ForType(View.class)
    interface ViewReflector {
        @Direct
        void onMeasure(int widthSpec, int heightSpec);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}

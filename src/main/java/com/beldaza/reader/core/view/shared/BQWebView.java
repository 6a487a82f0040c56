/*
 * A WebView that switches itself to software rendering once it is attached to a window. It then
 * uses reflection on View's private mAttachInfo to clear the hardware renderer stored there. The
 * layer switch runs first, and the renderer is cleared only when the view reports hardware
 * acceleration. Any reflection error is swallowed, so attaching never fails because of it.
 */
package com.beldaza.reader.core.view.shared;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;

@SuppressLint("SetJavaScriptEnabled")
public class BQWebView extends WebView {

    public BQWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BQWebView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check skips a redundant setLayerType call when the view already uses a software
        // layer.
        if (getLayerType() != LAYER_TYPE_SOFTWARE) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        // The hardware renderer lives in the private mAttachInfo of the view,
        // so it is cleared with the help of reflection.
        clearHardwareRenderer();
    }

    private void clearHardwareRenderer() {
        if (isHardwareAccelerated()) {
            try {
                Field mAttachInfoField = View.class.getDeclaredField("mAttachInfo");
                mAttachInfoField.setAccessible(true);
                Class<?> mAttachInfoClass = mAttachInfoField.getType();
                Object mAttachInfo = mAttachInfoField.get(this);
                Field mHardwareRendererField = mAttachInfoClass.getDeclaredField("mHardwareRenderer");
                mHardwareRendererField.setAccessible(true);
                if (mHardwareRendererField.get(mAttachInfo) != null) {
                    mHardwareRendererField.set(mAttachInfo, null);
                }
            } catch (Exception e) {
                // reflection failures are ignored
            }
        }
    }
}

/*
 * Stand-in for the PDF SDK's global settings (the SDK is not served by any registry). Init checks
 * the SDK licence and always refuses: no key is made, and the app's own pdf_license check decides
 * whether PDFs are opened at all.
 */
package com.radaee.pdf;

import android.content.Context;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

/**
 * Holds just two settings and Init here, far fewer than the SDK's global class.
 */
public class Global {

    /** Pages are drawn with inverted colours. */
    public static boolean dark_mode = false;

    /** How much one zoom step adds to the scale. */
    public static float zoomStep = 1;

    /** Readies the renderer's fonts; the licence itself is always refused. */
    public static boolean Init(Context context, int licenseType, String company, String mail, String serial) {
        PDFBoxResourceLoader.init(context.getApplicationContext());
        return false;
    }
}

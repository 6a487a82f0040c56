/*
 * Stand-in for the PDF SDK's page class: only the annotation type that the reader's listener
 * names, holding the pdfbox-android annotation that was tapped.
 */
package com.radaee.pdf;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

/**
 * Annotation here wraps a pdfbox object, not the SDK's native handle.
 */
public class Page {

    /** An annotation of a page. */
    public static class Annotation {
        final PDAnnotation annotation;

        public Annotation(PDAnnotation annotation) {
            this.annotation = annotation;
        }

        public PDAnnotation getAnnotation() {
            return annotation;
        }
    }
}

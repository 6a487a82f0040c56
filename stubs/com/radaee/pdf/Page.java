/*
 * Stand-in for the PDF SDK's page class: only the annotation type that the reader's listener
 * names.
 */
package com.radaee.pdf;

public class Page {

    /** An annotation of a page. */
    public static class Annotation {
    }
}

package com.beldaza.reader.viewers.pdfviewer;

/**
 * Top-level holder of the resource id classes; has no members of its own.
 */
public final class EmptyResourceIds {
}

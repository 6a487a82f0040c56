/*
 * A callback interface with a single method, for reading past the book's last page.
 */
package com.beldaza.reader.core.view.epubr.read;

/**
 * Told when the reader turns past the last page of the book.
 */
public interface OnNextPageListener {
    void onEpubFinished();
}

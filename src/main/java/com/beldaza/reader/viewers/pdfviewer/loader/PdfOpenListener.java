/*
 * Callbacks for the result of opening a PDF on a background task.
 */
package com.beldaza.reader.viewers.pdfviewer.loader;

import com.radaee.pdf.Document;

public interface PdfOpenListener {

    void onOpened(Document document);

    void onError(String message);
}

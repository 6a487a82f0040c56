/*
 * Stand-in for the PDF SDK's page layout: it keeps the position of the page shown for the reader
 * that owns it.
 */
package com.radaee.view;

import com.radaee.reader.PDFReader;

public class PDFView {

    /** A position in the document: the page number, from 0. */
    public static class PDFPos {
        public int pageno;
    }

    private final PDFReader reader;

    public PDFView(PDFReader reader) {
        this.reader = reader;
    }

    public PDFPos vGetNewPos() {
        PDFPos pos = new PDFPos();
        pos.pageno = reader.getPageNo();
        return pos;
    }

    /** Moves to the position; once the page is laid out, the reader's listener hears of it. */
    public void vSetPos(PDFPos pos, int x, int y) {
        // x and y are ignored here; the SDK also scrolls to that point.
        reader.showPage(pos.pageno);
        reader.post(reader::reportPage);
    }
}

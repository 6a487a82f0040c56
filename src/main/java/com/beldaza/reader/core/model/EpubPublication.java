/*
 * Extends Archive with the path of the NCX file and exposes the inherited pageIndex as the table
 * of contents.
 */
package com.beldaza.reader.core.model;

/**
 * An EPUB package: the archive with the path of its NCX and the table of contents read from it.
 */
public class EpubPublication extends Archive {

    protected String ncxPath;

    public String getNcxPath() {
        return ncxPath;
    }

    public void setNcxPath(String ncxPath) {
        this.ncxPath = ncxPath;
    }

    /**
     * The table of contents is the archive's pageIndex object itself.
     */
    public PageListener getToc() {
        return pageIndex;
    }
}

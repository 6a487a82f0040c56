/*
 * Archive that also keeps an isbn. getBasePath resolves the isbn against the archive path through
 * resolvePath, so setTitle and setIsbn both need to run first.
 */
package com.beldaza.reader.core.model;

public class BookWithBase extends Archive {

    protected String isbn;

    public String getBasePath() {
        return resolvePath(isbn);
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }


}

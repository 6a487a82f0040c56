/*
 * Orders books by last-use date, newest first, by negating the date comparison; equal books
 * compare as 0.
 */
package com.beldaza.reader.core.model;

import java.util.Comparator;

final class ReverseOrderBookComparator implements Comparator {

    @Override
    public int compare(Object obj0, Object obj1) {
        return compareBooks((Book) obj0, (Book) obj1);
    }

    public int compareBooks(Book book0, Book book1) {
        return book0.equals(book1) ? 0 : -book0.getLastUseDate().compareTo(book1.getLastUseDate());
    }
}

/*
 * Orders books alphabetically by title, ignoring case under the default locale; books that are
 * equal compare as 0 whatever their titles.
 */
package com.beldaza.reader.core.model;

import java.util.Comparator;
import java.util.Locale;

final class TitleBookComparator implements Comparator {

    @Override
    public int compare(Object obj0, Object obj1) {
        return compareBooks((Book) obj0, (Book) obj1);
    }

    public int compareBooks(Book book0, Book book1) {
        return book0.equals(book1) ? 0 : book0.getTitle().toLowerCase(Locale.getDefault())
                .compareTo(book1.getTitle().toLowerCase(Locale.getDefault()));
    }
}

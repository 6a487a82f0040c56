/*
 * Section subtype for chapters with a variable page span. ChapterLayout2 gives each one a
 * Bookmark. It adds nothing to Section.
 */
package com.beldaza.reader.core.model;

public class VariableChapter extends Section {

    public VariableChapter(BookAccess bookInfo, Resource entry, long s, long offset) {
        super(bookInfo, entry, s, offset);
    }

}

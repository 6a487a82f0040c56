/*
 * Builds the chapter model of an opened book from an archive's spine. For each spine resource, the
 * size of its ZIP entry is read through ReadingOptions and a Section is created at the running
 * byte offset. The loop also computes the total length and whether every section is a fixed-layout
 * PagedSection. After that, two ChapterLayout2 paginations are built over the finished chapter
 * list, and each of them creates one page record per section. The reading flag is set from those
 * layouts and records whenever their page data changes.
 */
package com.beldaza.reader.core.model;

import android.content.Context;

import com.beldaza.reader.core.util.ReaderException;

import java.util.ArrayList;

public class BookAccess implements ReaderSettingsSource {

    protected ArrayList chapters;
    protected ChapterLayout2 normalPagination;
    protected ChapterLayout2 alternatePagination;
    protected long totalLength;
    protected boolean allFixed;
    protected boolean reading = false;
    protected ReaderPreferences zipReader;

    public BookAccess(ReadingOptions zip, Archive archive, ReaderPreferences settingsSource, Context context, String booksFolder) {
        // zipReader is a new ReaderPreferences built over this object and the given settings
        // source.
        zipReader = new ReaderPreferences(this, settingsSource, context);

        ArrayList spine = archive.getSpine();
        chapters = new ArrayList(spine.size());

        boolean fixed = true;

        long offset = 0;

        for (int i = 0; i < spine.size(); i++) {
            Resource entry = (Resource) spine.get(i);
            String key = entry.getEncodedPath();
            long bytes = zip.getEntrySize(key);

            // A negative size means the spine names an entry that the ZIP source does not hold.
            // The exception names the books folder and the missing key.
            if (bytes < 0) {
                throw new ReaderException(
                        String.format("Inconsistency found in book: %s (Entry in chapter list not found in encrypted ZIP: %s)",
                                booksFolder,
                                key
                        )
                );
            }

            // Each section starts at the sum of the sizes before it. For example, entries of 100
            // and 250 bytes start at 0 and 100, and the total length is 350.
            Section section = Section.create(this, entry, offset, bytes);
            chapters.add(section);
            offset += bytes;
            // The flag stays true only if every section is a PagedSection, so an empty spine also
            // gives true.
            fixed = fixed && (section instanceof PagedSection);
        }

        totalLength = offset;
        allFixed = fixed;

        // The layouts read getChapters in their constructors, so they must be built after the
        // loop. normalPagination is the one created with alternate = true.
        normalPagination = new ChapterLayout2(this, true);
        alternatePagination = new ChapterLayout2(this, false);

    }

    public long getTotalLength() {
        return totalLength;
    }

    public ChapterLayout2 getPagination(boolean aligned) {
        return aligned ? normalPagination : alternatePagination;
    }

    public ChapterLayout2 getNormalPagination() {
        return normalPagination;
    }

    public ChapterLayout2 getAlternatePagination() {
        return alternatePagination;
    }

    public int getChapterCount() {
        return chapters.size();
    }

    public ArrayList getChapters() {
        return chapters;
    }

    public Section getChapter(int index) {
        return (Section) chapters.get(index);
    }

    public boolean allFixed() {
        return allFixed;
    }

    public void setReading(boolean reading) {
        this.reading = reading;
    }

    public boolean isReading() {
        return reading;
    }

    public void resetPagination() {
        // Marks the book as reading, then sets the page count of both layouts to zero and clears
        // their records.
        setReading(true);

        normalPagination.reset();
        alternatePagination.reset();
    }

    public Section findChapterByPercent(float percent) {
        // Accepts 0 to 100 inclusive and returns the first section whose containsPercent is true,
        // or null if none matches.
        if (percent < 0.0f || percent > 100.0f) {
            throw new ReaderException("INTERNAL ERROR");
        }

        for (int i = 0; i < chapters.size(); i++) {
            Section entry = (Section) chapters.get(i);
            if (entry.containsPercent(percent)) {
                return entry;
            }
        }

        return null;
    }

}

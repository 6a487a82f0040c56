/*
 * Bookmark codec plus a store for a book's removed-bookmark timestamps. As a NodeAnnotationCodec,
 * it restores a ChapterLocation from the chapter, time, node and node offset. The static methods
 * manage the removed-bookmarks file: deleteBookmarks removes it and loadBookmarkSet reads its
 * timestamps as a set. mergeBookmarks combines new timestamps with the stored ones, then rewrites
 * the file under the list key bookmarkList with item keys b_0, b_1 and so on.
 */
package com.beldaza.reader.core.persistence;

import android.content.Context;

import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.ChapterLocation;
import com.beldaza.reader.core.model.LocationEntry;
import com.beldaza.reader.core.model.SimpleLocation;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkStore extends NodeAnnotationCodec {
    
    public BookmarkStore(Context context) {
        super(context);
    }

    /**
     * The entry passed in must be a ChapterLocation, or the cast throws ClassCastException.
     */
    @Override
    protected void restoreNodeEntry(SimpleLocation bookmark, JSONObject jsonBookmark, 
             int chapterIndex, long time,
             String node, int nodeOffset) {
        ((ChapterLocation) bookmark).setLocation( chapterIndex, new Date(time), node, nodeOffset);
    }

    @Override
    public void writeChapterAndTime(LocationEntry bookmark, JSONObject jsonBookmark) throws JSONException {
        // Adds nothing to NodeAnnotationCodec's output, so a bookmark carries only its chapter,
        // time, node and node offset.
        super.writeChapterAndTime(bookmark, jsonBookmark);
    }

    //
    // DELETED BOOKMARKS
    //
    
    protected static File bookmarkFile(Book book, Context context) {
        return book.getRemovedBookmarksFile(context);
    }

    public static void deleteBookmarks(Book book, Context context) {
        File file = bookmarkFile(book, context);

        // A missing file is left alone, and the boolean result of delete is ignored.
        if (file.exists())
            file.delete();
    }
        
    // returns null if the file doesn't exist or holds no entries
    private static LinkedList loadBookmarkList(Book book, Context context) {
        File file = bookmarkFile(book, context);

        if ( !file.exists())
            return null;

        return readTimestampList(file, "bookmarkList", "b");
    }

    // returns null if the file doesn't exist or holds no entries
    public static HashSet loadBookmarkSet(Book book, Context context) {
        LinkedList<Long> timestamps = loadBookmarkList(book, context);

        if (timestamps == null)
            return null;

        HashSet<Long> timestampSet = new HashSet<Long>();
        // Duplicate timestamps collapse into one member, so [5, 5, 9] becomes {5, 9}.
        timestampSet.addAll(timestamps);

        return timestampSet;
    }

    public static void mergeBookmarks(Book book, LinkedList<Long> timestamps, Context context) {
        // An empty input returns before the file is read or rewritten, so the stored list stays as
        // it is.
        if (timestamps.isEmpty())
            return;

        // loadBookmarkList passes null here when the file is missing or holds no entries.
        LinkedList<Long> merged = LocationEntry.mergeEntries(timestamps, loadBookmarkList(book, context));

        persistBookmarks(book, merged, context);
    }

    private static void persistBookmarks(Book book, LinkedList<Long> timestamps, Context context) {
        File file = bookmarkFile(book, context);

        // Rewrites the whole file; more than 200 merged entries empty the list, as
        // writeTimestampList does.
        writeTimestampList(timestamps, file, "bookmarkList", "b");
    }
}

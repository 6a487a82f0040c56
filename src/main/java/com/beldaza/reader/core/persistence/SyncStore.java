/*
 * Reads and writes a book's user data file: a JSON object with serverSyncTimestamp, a bookmarkList
 * of bookmark_0, bookmark_1 and so on, and a noteList of note_0, note_1 and so on. Each entry is
 * encoded by a fresh BookmarkStore or NoteStore codec, which defines the keys inside an entry.
 * Loading replaces the BookAnnotations collections with the file's contents and marks them
 * unchanged. Saving rebuilds the whole object and writes it in one step.
 */
package com.beldaza.reader.core.persistence;

import android.content.Context;

import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.BookAnnotations;
import com.beldaza.reader.core.model.ChapterLocation;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.util.JsonUtil;
import com.beldaza.reader.core.util.ReaderException;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    Persistence of lists of notes and bookmarks and of the server sync time
 *    into a File.
 */
public class SyncStore extends BaseStore {

    public SyncStore(Context context) {
        super(context);
    }

    // Deserialize sync data

    public void loadSyncState(BookAnnotations sync) {
        Book book = sync.getBook();

        // read user data: Sync time, bookmarks, notes
        File file = book.getUserDataFile(context);

        // A missing key fails the whole load with ReaderException, and entries applied before the
        // failure stay in the BookAnnotations.
        JSONObject json = JsonUtil.readJsonFile(file);

        try {
            applySyncState(sync, json);

        } catch (JSONException ex) {
            throw new ReaderException(ex);
        }
    }

    protected void applySyncState(BookAnnotations sync, JSONObject json) throws JSONException {
        // serverSyncTimestamp is required, and a missing one throws before any collection is
        // cleared.
        sync.setLastModified( json.getLong("serverSyncTimestamp") );

        applyBookmarks(sync, json);

        applyNotes(sync, json);

        // Runs after all entries have been added, so the freshly loaded state reads as unchanged.
        sync.setChanged(false);
    }

    protected void applyBookmarks(BookAnnotations sync, JSONObject json) throws JSONException {
        // Entries under bookmarkList go into the collection cleared by clearNotes and filled by
        // updateNote. buildBookmarksJson reads that same collection through getNotes, so a save
        // followed by a reload keeps them together.
        sync.clearNotes();
        // bookmarks
        JSONObject bookmarksStored = json.getJSONObject("bookmarkList");
        // length counts the keys, so the keys must run from bookmark_0 without gaps; a gap makes a
        // lookup throw.
        for (int i=0; i < bookmarksStored.length(); i++) {
            // Each entry gets a new id from nextId, because ids are not stored in the file.
            ChapterLocation bookmark = new ChapterLocation( sync.nextId() );

            readBookmark(bookmark, "bookmark_" + i, bookmarksStored);

            sync.updateNote(bookmark);
        }
    }

    protected void readBookmark(ChapterLocation bookmark, String bookmarkId, 
                              JSONObject bookmarksStored) throws JSONException {
        JSONObject jsonBookmark = bookmarksStored.getJSONObject(bookmarkId);
        // A new codec is made for each entry; it holds only the context.
        BookmarkStore manager = new BookmarkStore(context);
        manager.readChapterAndTime(bookmark, jsonBookmark);
    }

    protected void applyNotes(BookAnnotations sync, JSONObject json) throws JSONException {
        // Notes pair up the same way: they are cleared by clearBookmarks, filled by updateBookmark
        // and written from getBookmarks.
        sync.clearBookmarks();
        // notes
        JSONObject notesStored = json.getJSONObject("noteList");
        for (int i=0; i < notesStored.length(); i++) {
            HighlightLocation note = new HighlightLocation( sync.nextId() );

            readNote(note, "note_" + i, notesStored);

            sync.updateBookmark(note);
        }
    }

    protected void readNote(HighlightLocation note, String noteId, 
                            JSONObject notesStored) throws JSONException {
        JSONObject jsonNote = notesStored.getJSONObject(noteId);
        NoteStore manager = new NoteStore(context);
        manager.readChapterAndTime(note, jsonNote);
    }

    // Serialize sync data

    public void saveSyncState(BookAnnotations sync) {
        JSONObject json = new JSONObject();

        try {
            buildSyncJson(sync, json);

        } catch (JSONException ex) {
            throw new ReaderException(ex);
        }

        // Reached only after the JSON is built, so a JSONException leaves the file untouched.
        Book book = sync.getBook();
        // write user data: Sync time, bookmarks, notes
        JsonUtil.writeJsonFile(book.getUserDataFile(context), json);
    }

    protected void buildSyncJson(BookAnnotations sync, JSONObject json) throws JSONException {
        JsonUtil.putLong(json, "serverSyncTimestamp", sync.getLastModified());

        buildBookmarksJson(sync, json);

        buildNotesJson(sync, json);
    }

    protected void buildBookmarksJson(BookAnnotations sync, JSONObject json) throws JSONException {
        // bookmarks
        JSONObject bookmarksStored = new JSONObject();
        int i = 0;
        // The index runs across all of the map's lists, so the keys stay contiguous. For example,
        // lists {0: [a, b], 3: [c]} give bookmark_0, bookmark_1 and bookmark_2, which
        // applyBookmarks reads back in one run. The cast is unchecked, so an element of another
        // type fails inside the loop.
        for (Map.Entry<Integer, LinkedList<ChapterLocation> > e : ((Map<Integer, LinkedList<ChapterLocation>>) sync.getNotes().getMap()).entrySet()) {
            for (ChapterLocation bookmark : e.getValue() ) {
            
                writeBookmark(bookmark, "bookmark_" + i, bookmarksStored);
                ++i;
            }
        }
        JsonUtil.putObject(json, "bookmarkList", bookmarksStored);
    }

    protected void writeBookmark(ChapterLocation bookmark,
                                 String bookmarkId,
                                 JSONObject bookmarksStored) throws JSONException {
        JSONObject jsonBookmark = new JSONObject();
        BookmarkStore manager = new BookmarkStore(context);
        // Writes the chapter index, timestamp, node and node offset.
        manager.writeChapterAndTime(bookmark, jsonBookmark);

        JsonUtil.putObject(bookmarksStored, bookmarkId, jsonBookmark);
    }

    protected void buildNotesJson(BookAnnotations sync, JSONObject json) throws JSONException {
        // notes
        JSONObject notesStored = new JSONObject();
        int i = 0;
        // Uses the same contiguous numbering as buildBookmarksJson, starting from note_0.
        for (Map.Entry<Integer, LinkedList<HighlightLocation> > e : ((Map<Integer, LinkedList<HighlightLocation>>) sync.getBookmarks().getMap()).entrySet()) {
            for (HighlightLocation note : e.getValue() ) {
            
                writeNote(note, "note_" + i, notesStored);
                ++i;
            }
        }
        JsonUtil.putObject(json, "noteList", notesStored);
    }

    protected void writeNote(HighlightLocation note,
                                 String noteId,
                                 JSONObject notesStored) throws JSONException {
        JSONObject jsonNote = new JSONObject();
        NoteStore manager = new NoteStore(context);
        // NoteStore writes the highlight's range, selected text and note after the chapter index
        // and timestamp.
        manager.writeChapterAndTime(note, jsonNote);

        JsonUtil.putObject(notesStored, noteId, jsonNote);
    }
}

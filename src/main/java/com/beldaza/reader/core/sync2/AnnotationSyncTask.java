package com.beldaza.reader.core.sync2;

import android.app.Activity;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.BookAnnotations;
import com.beldaza.reader.core.model.ChapterLocation;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.persistence.BookmarkStore;
import com.beldaza.reader.core.persistence.NoteStore;
import com.beldaza.reader.core.persistence.SyncStore;
import com.beldaza.reader.core.util.MultiValueMap;
import com.beldaza.reader.core.view.epubr.read.EpubWebViewManager;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Encapsulates the tasks of syncing the reader's annotations
 */
class AnnotationSyncTask implements BookTask {

    final ReadingSync owner;

    /**
     * Reference to the mappings stored for the book
     */
    final BookAnnotations store;

    /**
     * The Id of the book
     */
    final long bookId;

    /**
     * New highlights to merge, as a LinkedList of ChapterLocation
     */
    final LinkedList newHighlights;

    /**
     * Old mappings to merge, as a LinkedList of ChapterLocation
     */
    final LinkedList oldHighlights;

    /**
     * New annotations to merge, as a LinkedList of HighlightLocation
     */
    final LinkedList newNotes;

    /**
     * Old annotations to merge, as a LinkedList of HighlightLocation
     */
    final LinkedList oldNotes;

    /**
     * Book we are applying the update to
     */
    final Book book;

    /**
     * Whether to redraw the reader's highlights and annotations
     */
    final boolean refreshReader;

    /**
     * Activity that owns the reader
     */
    final Activity activity;

    AnnotationSyncTask(
            ReadingSync owner, BookAnnotations store, long bookId,
            LinkedList newHighlights, LinkedList oldHighlights,
            LinkedList newNotes, LinkedList oldNotes,
            Book book, boolean refreshReader,
            Activity activity
    ) {
        this.owner = owner;
        this.store = store;
        this.bookId = bookId;
        this.newHighlights = newHighlights;
        this.oldHighlights = oldHighlights;
        this.newNotes = newNotes;
        this.oldNotes = oldNotes;
        this.book = book;
        this.refreshReader = refreshReader;
        this.activity = activity;
    }

    @Override
    public void run() {

        // The book is stamped as modified before any merge, so the stamp is set even if a later
        // step throws.
        this.store.setLastModified(this.bookId);

        // Update the stored entries with the new highlights
        for (ChapterLocation hc : (LinkedList<ChapterLocation>) this.newHighlights) {
            this.store.updateNote(hc);
        }

        // Add the old highlights
        for (ChapterLocation hc : (LinkedList<ChapterLocation>) this.oldHighlights) {
            this.store.addNote(hc);
        }

        // Update the stored entries with the new annotations
        for (HighlightLocation hc : (LinkedList<HighlightLocation>) this.newNotes) {
            this.store.updateBookmark(hc);
        }

        // Add the old annotations
        for (HighlightLocation hc : (LinkedList<HighlightLocation>) this.oldNotes) {
            this.store.addBookmark(hc);
        }

        // Save All the mappings
        SyncStore store = new SyncStore(this.owner.context);
        store.saveSyncState(this.store);

        // Delete old sync info
        BookmarkStore.deleteBookmarks(this.book, this.owner.context);
        NoteStore.deleteNotes(this.book, this.owner.context);

        // Refresh the reader with the new state
        if (this.refreshReader) {
            // Only valid when refreshReader is true; the activity must then be an
            // EpubReaderActivity or this cast throws ClassCastException.
            EpubReaderActivity reader = (EpubReaderActivity) this.activity;
            EpubWebViewManager wvm = reader.getReaderView().getEpubReaderAreaMgr().getReadMode();

            // Group the old highlights by chapter
            MultiValueMap oldIndexed = new MultiValueMap();
            for (ChapterLocation value : (LinkedList<ChapterLocation>) this.oldHighlights) {
                oldIndexed.put(value.getPosition(), value);
            }

            // Loop and update each chapter
            for (Map.Entry<Integer, LinkedList> entry : (Set<Map.Entry<Integer, LinkedList>>) oldIndexed.getMap().entrySet()) {
                LinkedList locations = entry.getValue();
                int chapter = entry.getKey();
                // Old highlights are redrawn through updateNotes and new ones through
                // updateHighlights, matching the store calls made above.
                wvm.updateNotes(chapter, locations);
            }

            // Group the new highlights by chapter
            MultiValueMap newIndexed = new MultiValueMap();
            for (ChapterLocation value : (LinkedList<ChapterLocation>) this.newHighlights) {
                newIndexed.put(value.getPosition(), value);
            }

            // Loop and update each chapter
            for (Map.Entry<Integer, LinkedList> entry : (Set<Map.Entry<Integer, LinkedList>>) newIndexed.getMap().entrySet()) {
                LinkedList locations = entry.getValue();
                int chapter = entry.getKey();
                wvm.updateHighlights(chapter, locations);
            }

            // Group the old annotations by chapter
            oldIndexed = new MultiValueMap();
            for (HighlightLocation value : (LinkedList<HighlightLocation>) this.oldNotes) {
                oldIndexed.put(value.getPosition(), value);
            }

            // Loop and update each chapter
            for (Map.Entry<Integer, LinkedList> entry : (Set<Map.Entry<Integer, LinkedList>>) oldIndexed.getMap().entrySet()) {
                LinkedList locations = entry.getValue();
                int chapter = entry.getKey();
                wvm.updateAnnotations(chapter, locations);
            }

            // Group the new annotations by chapter
            newIndexed = new MultiValueMap();
            for (HighlightLocation value : (LinkedList<HighlightLocation>) this.newNotes) {
                newIndexed.put(value.getPosition(), value);
            }

            // Loop and update each chapter
            for (Map.Entry<Integer, LinkedList> entry : (Set<Map.Entry<Integer, LinkedList>>) newIndexed.getMap().entrySet()) {
                LinkedList locations = entry.getValue();
                int chapter = entry.getKey();
                // New annotations go through updateBookmarks, mirroring updateBookmark in the
                // store merge.
                wvm.updateBookmarks(chapter, locations);
            }

        }
    }
}

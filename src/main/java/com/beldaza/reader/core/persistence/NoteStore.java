/*
 * Note codec plus a store for a book's removed-note timestamps. restoreEntry reads a highlight's
 * start and end nodes with their offsets, the selected text and the note text, then sets them with
 * the chapter and time on a HighlightLocation. writeChapterAndTime writes the same keys after the
 * chapter index and timestamp. The static half mirrors BookmarkStore on the removed-notes file,
 * using the list key noteList and item keys n_0, n_1 and so on.
 */
package com.beldaza.reader.core.persistence;

import android.content.Context;

import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.model.LocationEntry;
import com.beldaza.reader.core.util.JsonUtil;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteStore extends AnnotationCodec  {

    public NoteStore(Context context) {
        super(context);
    }

    @Override
    protected void restoreEntry(LocationEntry note, JSONObject jsonNote, 
        int chapterIndex, long time) throws JSONException {
        String startNode = JsonUtil.getStringOrNull(jsonNote, "startNode");
        // startOffset and endOffset are required integers, so a note missing either fails with
        // JSONException. The string fields are read through getStringOrNull instead.
        int startOffset = jsonNote.getInt("startOffset");
        String endNode = JsonUtil.getStringOrNull(jsonNote, "endNode");
        int endOffset = jsonNote.getInt("endOffset");
        String selectedText = JsonUtil.getStringOrNull(jsonNote, "selectedText");
        String textNote = JsonUtil.getStringOrNull(jsonNote, "textNote");

        ((HighlightLocation) note).setHighlight(chapterIndex, new Date(time), startNode,
                startOffset, endNode, endOffset, textNote, selectedText);
    }

    @Override
    public void writeChapterAndTime(LocationEntry note, JSONObject jsonNote) throws JSONException {
        super.writeChapterAndTime(note, jsonNote);

        // The entry must be a HighlightLocation. getText supplies startNode, getStart the start
        // offset and getEnd the end node.
        String startNode = ((HighlightLocation) note).getText();
        int startOffset = ((HighlightLocation) note).getStart();
        String endNode = ((HighlightLocation) note).getEnd();
        int endOffset = ((HighlightLocation) note).getEndOffset();
        String selectedText = ((HighlightLocation) note).getHighlightText();
        String textNote = ((HighlightLocation) note).getNote();

        JsonUtil.putObject(jsonNote, "startNode", (Object) startNode);
        JsonUtil.putInt(jsonNote, "startOffset", startOffset);
        JsonUtil.putObject(jsonNote, "endNode", (Object) endNode);
        JsonUtil.putInt(jsonNote, "endOffset", endOffset);
        // A null selection is written as an empty string rather than as null.
        JsonUtil.putObject(jsonNote, "selectedText", selectedText == null ? "" : selectedText, false);
        JsonUtil.putObject(jsonNote, "textNote", textNote, true);
    }

    //
    // DELETED NOTES
    //

    protected static File noteFile(Book book, Context context) {
        return book.getRemovedNotesFile(context);
    }

    public static void deleteNotes(Book book, Context context) {
        File file = noteFile(book, context);

        // Does nothing when no file exists, and the result of delete is ignored.
        if (file.exists())
            file.delete();
    }

    // returns null if the file doesn't exist or holds no entries
    private static LinkedList loadNoteList(Book book, Context context) {
        File file = noteFile(book, context);

        if (!file.exists())
            return null;

        // These keys must match the ones in persistNotes, or a written list can't be read back.
        return readTimestampList(file, "noteList", "n");
    }

    // returns null if the file doesn't exist or holds no entries
    public static HashSet loadNoteSet(Book book, Context context) {
        LinkedList<Long> timestamps = loadNoteList(book, context);

        if (timestamps == null)
            return null;

        HashSet<Long> timestampSet = new HashSet<Long>();
        // Duplicates collapse, so [7, 7, 3] gives a set holding 3 and 7.
        timestampSet.addAll(timestamps);

        return timestampSet;
    }

    public static void mergeNotes(Book book, LinkedList<Long> timestamps, Context context) {
        // An empty input leaves the stored file untouched.
        if (timestamps.isEmpty())
            return;

        // The stored list is null when the file is missing or holds no entries.
        LinkedList<Long> merged = LocationEntry.mergeEntries(timestamps, loadNoteList(book, context));

        persistNotes(book, merged, context);
    }

    private static void persistNotes(Book book, LinkedList<Long> timestamps, Context context) {
        File file = noteFile(book, context);

        // Replaces the file's content with the merged list, subject to writeTimestampList's
        // 200-entry limit.
        writeTimestampList(timestamps, file, "noteList", "n");
    }
}

/*
 * Keeps reader highlights and notes for the current chapter in step with the book's annotation
 * store and with the script running in the reading web view. addNote and updateNote write entries
 * to the store reached through the reader's activity. initNotes and removeNoteList build script
 * calls and queue them on the reader with addPending, to be run later by InitNotesRunnable and
 * DeleteHighlightsRunnable. toNotesJson serializes a chapter's note list into the object the page
 * script receives, and updateNotePositions reads back the left/top positions the script reports to
 * reassign each note's page and top. Most changes end by calling onChapterRefreshed on the web
 * overview so it redraws.
 */
package com.beldaza.reader.core.view.epubr.read.annotations;

import android.content.Context;
import android.os.Build;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.model.BookAnnotations;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.ConvertUtil;
import com.beldaza.reader.core.util.JsonUtil;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.view.epubr.read.EpubWebViewToRead;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnotationManager {
    /**
     * Reader that owns this manager; it supplies the activity, web view, chapter, page math and
     * pending-call queue used throughout.
     */
    protected EpubStepReader reader;

    public AnnotationManager(EpubStepReader reader) {
        this.reader = reader;
    }

    /**
     * The store is looked up through the activity on each call rather than kept in a field.
     */
    public BookAnnotations getNoteStore() {
        return reader.getActivity().getAnnotations();
    }

    /**
     * Creates a highlight from a text selection in the current chapter, stores it and reports an
     * analytics event. x decides which half of a two-page step the selection is on, and y plus
     * verticalOffset becomes the stored top. When saveInDb is set, a NoteUpdateTask is also
     * started for the new entry.
     */
    public void addNote(int x, int y, int verticalOffset, String startNode, int startOffset, String endNode, int endOffset, int color, String word, boolean saveInDb) {
        EpubWebViewToRead webView = reader.getReadView();
        BookAnnotations noteStore = getNoteStore();
        // The new entry takes the next id from the store; the same id is what the page script
        // later reports back to updateNotePositions.
        HighlightLocation note = new HighlightLocation(noteStore.nextId());

        Chapter chapter = reader.getChapter();
        int chapterNumber = chapter.getChapterIndex();
        // Starts from the page number of the current step, as getMaxPages gets it from the page
        // model's unitToPage.
        int pageNumber = reader.getMaxPages();

        // in two-page layouts a selection on the right half belongs to the next page
        if (chapter.getPagesPerUnit() == 2 && x > webView.getWidth() / 2) {
            // For a view 1000 pixels wide, x = 620 passes 620 > 500 and page 7 becomes 8; x = 400
            // keeps page 7.
            ++pageNumber;
        }

        // This sum is stored as the note's top, the same field updateNotePositions later
        // overwrites with the script's reported top.
        int absoluteY = y + verticalOffset;

        // The note-text argument is null here, so the entry starts with no text; updateNote later
        // replaces it with a copy that carries text.
        note.setHighlight(chapterNumber, new Date(), startNode, startOffset, endNode, endOffset, null, word);
        note.setPage(pageNumber);
        note.setTop(absoluteY);

        noteStore.updateBookmark(note);

        // saveInDb selects which analytics action is reported: the note event when set, the
        // highlight event otherwise.
        int action = saveInDb ?
                StringResources.analytics_event_reader_highlights_and_notes_create_note :
                StringResources.analytics_event_reader_highlights_and_notes_create_highligh ;
        AnalyticsTracker.trackEvent(reader.getActivity(),
                ShopConfig.getInstance((Context) reader.getActivity()),
                StringResources.analytics_event_reader,
                StringResources.analytics_event_reader_highlights_and_notes,
                action);

        // The overview refresh runs only while the reader is on its current chapter; otherwise a
        // ReaderException ends the call before saveNote, after the store has already been updated
        // above.
        if (reader.isCurrentChapter()) {
            webView.getEpubReaderAreaMgr().getWebOverView().onChapterRefreshed(webView);
        } else {
            throw new ReaderException("INTERNAL ERROR");
        }

        if (saveInDb) {
            saveNote(note);
        }
    }

    /**
     * Hands the note to the activity as a NoteUpdateTask with fetchLocations false; that task
     * calls back into removeNote and updateNote.
     */
    private void saveNote(HighlightLocation note) {
        reader.getActivity().runTask(new NoteUpdateTask(this,note,false));
    }

    /**
     * Writes the six fields the page script reads for one note: id, start node and offset, end
     * node and offset, and the highlight flag. The start node comes from getText and the end node
     * from getEnd.
     */
    private static void writeNoteJson(HighlightLocation note, JSONObject jObj) throws JSONException {
        String startNodeId = note.getText();
        int startOffset = note.getStart();
        String endNodeId = note.getEnd();
        int endOffset = note.getEndOffset();
        boolean highlight = note.isHighlight();
        
        JsonUtil.putInt(jObj, "id", note.getId());
        JsonUtil.putObject(jObj, "startNode", startNodeId);
        JsonUtil.putInt(jObj, "startOffset", startOffset);
        JsonUtil.putObject(jObj, "endNode", endNodeId);
        JsonUtil.putInt(jObj, "endOffset", endOffset);
        JsonUtil.putBoolean(jObj, "highlight", highlight);
    }

    private static void writeNoteJsonNamed(HighlightLocation note, String name, JSONObject jObjNoteList) throws JSONException {
        JSONObject jObj = new JSONObject();
        writeNoteJson(note, jObj);
        JsonUtil.putObject(jObjNoteList, name, jObj);
    }

    public JSONObject getNotesJson() {
        LinkedList notesList = reader.getNotesList();
        return toNotesJson(notesList);
    }

    /**
     * Produces {"noteList": {"note_0": {...}, "note_1": {...}}}, or null when the list is null; an
     * empty list gives an empty noteList. A JSONException is rethrown as ReaderException.
     */
    public static JSONObject toNotesJson(LinkedList notesList) {
        JSONObject jObj;
        if (notesList == null) {
            jObj = null;
        } else {
            jObj = new JSONObject();

            try {
                JSONObject jObjNoteList = new JSONObject();

                Iterator notesIter = notesList.iterator();
                int index = 0;

                while (notesIter.hasNext()) {
                    HighlightLocation note = (HighlightLocation) notesIter.next();

                    // Keys follow list order, so three notes yield note_0, note_1 and note_2
                    // whatever their ids are.
                    String tempName = "note_" + index;
                    writeNoteJsonNamed(note, tempName, jObjNoteList);

                    ++index;
                }

                JsonUtil.putObject(jObj, "noteList", jObjNoteList);
            } catch (JSONException exc) {
                throw new ReaderException(exc);
            }
        }

        return jObj;
    }

    /**
     * Serializes the notes now but sends them later: the queued InitNotesRunnable passes the JSON,
     * or the literal null when there is no list, to initBookEpubNotes.
     */
    public void initNotes(LinkedList notesList) {
        JSONObject jObj = null;

        if (notesList != null) {
            jObj = toNotesJson(notesList);
        }

        // The literal null keeps the generated script call well formed when no list exists.
        String strJObj = jObj != null ? jObj.toString() : "null";
        EpubWebViewToRead webView = reader.getReadView();
        reader.addPending(new InitNotesRunnable(this, webView, strJObj));
    }

    /**
     * Expects an object keyed by note id, each value holding left and top, e.g.
     * {"12":{"left":2150,"top":340}}. Note 12 then gets top 340 and the page getPageNumber(2150)
     * returns. Ids with no note in the chapter list are ignored, a non-numeric key makes parseInt
     * throw, and JSON errors become ReaderException. When the chapter has no list nothing happens,
     * not even the refresh.
     */
    public void updateNotePositions(String jsonObj) {
        LinkedList notesList = reader.getNotesList();

        if (notesList != null) {
            try {
                JSONObject notesPosition = new JSONObject(jsonObj);
                JSONArray noteIds = notesPosition.names();

                if (noteIds != null) {
                    for (int i = 0; i < noteIds.length(); ++i) {
                        String strNoteId = (String) noteIds.get(i);
                        JSONObject posObj = notesPosition.getJSONObject(strNoteId);
                        int noteId = Integer.parseInt(strNoteId);

                        int posXObj = posObj.getInt("left");
                        int posYObj = posObj.getInt("top");
                        HighlightLocation note = null;

                        Iterator notesIter = notesList.iterator();

                        // the last note with a matching id wins
                        while (notesIter.hasNext()) {
                            HighlightLocation anyNote = (HighlightLocation) notesIter.next();

                            if (anyNote.getId() == noteId) {
                                note = anyNote;
                            }
                        }

                        if (note != null) {
                            note.setTop(posYObj);

                            int pageNumber = reader.getPageNumber(posXObj);
                            note.setPage(pageNumber);
                        }
                    }
                }
            } catch (JSONException exc) {
                throw new ReaderException(exc);
            }

            EpubWebViewToRead webView = reader.getReadView();
            webView.getEpubReaderAreaMgr().getWebOverView().onChapterRefreshed(webView);
        }
    }

    /**
     * The one-argument form also queues the script delete for the view.
     */
    public void removeNote(HighlightLocation note) {
        removeNote(note, true);
    }

    /**
     * Wraps a single note in a list so every removal goes through removeNoteList.
     */
    public void removeNote(HighlightLocation note, boolean updateView) {
        LinkedList list = new LinkedList();
        list.add(note);
        removeNoteList(list, updateView);
    }

    public void removeNotes(LinkedList notesList) {
        removeNoteList(notesList, true);
    }

    /**
     * Builds one deleteHighlightNodeRange call per note id into a single script string; ids 4 and
     * 9 give two calls joined by a space. The script is queued only when updateView is set, but
     * the overview refresh always runs.
     */
    public void removeNoteList(LinkedList notesList, boolean updateView) {
        BookAnnotations noteStore = getNoteStore();
        Iterator notesIter = notesList.iterator();
        StringBuilder builder = new StringBuilder();

        while(notesIter.hasNext()) {
            HighlightLocation note = (HighlightLocation) notesIter.next();
            noteStore.addBookmark(note);
            int noteId = note.getId();

            builder.append("bqReader.main.deleteHighlightNodeRange(" + noteId + "); ");
        }

        EpubWebViewToRead webView = reader.getReadView();

        if (updateView) {
            reader.addPending(new DeleteHighlightsRunnable(this, webView, builder));
        }

        webView.getEpubReaderAreaMgr().getWebOverView().onChapterRefreshed(webView);
    }

    /**
     * Replaces a note's text by building a new HighlightLocation with the same id, position,
     * range, page and top, but with the new text and a touched date. It removes the old entry and
     * stores the copy. An empty string counts as no text, and when old and new text are equal
     * nothing changes.
     */
    public void updateNote(String note, HighlightLocation noteData) {
        BookAnnotations noteStore = getNoteStore();

        noteData.isHighlight();
        String oldNote = noteData.getNote();
        String newNote = note.equals("") ? null : note;

        if (!ConvertUtil.stringsEqual(oldNote, newNote)) {
            HighlightLocation newData = new HighlightLocation(noteData.getId());

            newData.setHighlight(noteData.getPosition(), noteData.getDate(), noteData.getText(), noteData.getStart(), noteData.getEnd(), noteData.getEndOffset(), newNote, noteData.getHighlightText());
            newData.setPage(noteData.getPage());
            newData.setTop(noteData.getTop());
            newData.touchDate();

            // Removal passes false, so no deleteHighlightNodeRange is queued; the page is instead
            // told about the same id through updateBookEpubNote below.
            removeNote(noteData, false);
            noteStore.updateBookmark(newData);

            EpubWebViewToRead webView = reader.getReadView();
            String url = "javascript:bqReader.main.updateBookEpubNote(" + newData.getId() + "," + newData.isHighlight() + ");";

            // evaluateJavascript exists from API 19; earlier versions run the script as a
            // javascript: URL through loadUrl.
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(url, null);
            } else {
                webView.loadUrl(url);
            }

            webView.getEpubReaderAreaMgr().getWebOverView().onChapterRefreshed(webView);
        }
    }
}

/*
 * Reconciles a book's locally stored reading state with a per-ISBN metadata object held by a
 * server, using ApiClient requests on /book/metadata. syncProgress picks the entry keyed by the
 * book's ISBN, or a blank default entry, and mergeWithServer compares it with local state: for
 * EPUBs the reading point, bookmarks, notes and reading ranges; for PDFs the percentage and
 * position. Server values that should win are not written here; they are queued as BookTask
 * objects in the caller's pendingTasks list. If something local must go up, buildPayload returns
 * the JSON to send and the queued tasks are not run; otherwise runPendingTasks applies them and
 * finishes the loader.
 */
package com.beldaza.reader.core.sync2;

import android.app.Activity;
import android.content.Context;

import com.beldaza.reader.core.persistence.BookmarkStore;
import com.beldaza.reader.core.persistence.NoteStore;
import com.beldaza.reader.core.model.Archive;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.BookAccess;
import com.beldaza.reader.core.model.BookAnnotations;
import com.beldaza.reader.core.model.ChapterLocation;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.model.LocationEntry;
import com.beldaza.reader.core.model.Progress;
import com.beldaza.reader.core.model.ProgressEntry;
import com.beldaza.reader.core.model.ReadingProgressAdapter;
import com.beldaza.reader.core.model.ReadingRangeList;
import com.beldaza.reader.core.model.Resource;
import com.beldaza.reader.core.reading.BookLoader;
import com.beldaza.reader.core.util.ConvertUtil;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.JsonUtil;
import com.beldaza.reader.core.util.ReaderException;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingSync {

    /**
     * Used for every ApiClient request, for string resources, and by the bookmark and note stores;
     * the queued tasks also reach it through their parent field.
     */
    protected Context context;

    public ReadingSync(Context context) {
        this.context = context;
    }

    /**
     * Sends the ISBN as a query parameter to /book/metadata and parses the reply as one JSON
     * object; a reply that isn't valid JSON surfaces as ReaderException.
     */
    public JSONObject fetchMetadata(String isbn) {
        String json = ApiClient.request(context, "/book/metadata",
                new QueryParam("isbn",isbn));
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new ReaderException(e);
        }
    }


    /**
     * Expects an optional long serverTimestamp (0 when absent) and a required "metadata" object
     * whose keys are ISBNs. A missing "metadata" key raises JSONException, which is rethrown as
     * ReaderException. Returns the payload to upload, or null.
     */
    public JSONObject syncProgress(BookLoader loader, JSONObject metadata, boolean confirm, LinkedList<BookTask> pendingTasks) {

        Book epub = loader.getBook();

        try {
            long serverTimestamp = metadata.has("serverTimestamp")? metadata.getLong("serverTimestamp"): 0L;
            JSONObject values = metadata.getJSONObject("metadata");

            JSONObject state = null;

            // names() returns null for an empty object, so an empty "metadata" object skips the
            // loop and falls through to mergeWithDefaults.
            JSONArray keys = values.names();
            if (keys != null) {
                for (int i = 0; i < keys.length(); ++i) {
                    String key = keys.getString(i);
                    // The match is exact and case-sensitive, and the first matching key ends the
                    // search.
                    if (epub.getIsbn().equals(key)) {
                        state = values.getJSONObject(key);
                        break;
                    }
                }
            }

            if (state!=null) {
                return mergeWithServer(loader, state, serverTimestamp, confirm, pendingTasks);
            }
            else {
                return mergeWithDefaults(loader, serverTimestamp, confirm, pendingTasks);
            }
        } catch (JSONException e) {
            throw new ReaderException(e);
        }

    }

    /**
     * Boolean and long one-element arrays act as out-parameters that the compare methods set. Any
     * exception thrown here is logged, the loader is finished with false, and null is returned. A
     * null result therefore comes either from a state with nothing to upload, after the tasks have
     * run, or from a failure.
     */
    private JSONObject mergeWithServer(BookLoader loader, JSONObject serverPosition, long serverTimestamp, boolean confirm, LinkedList<BookTask> pendingTasks) {

        JSONObject resultState = null;
        try {
            boolean resetRequired[] = {false};
            boolean higherPercentage[] = {false};
            boolean higherTimestamp[] = {false};
            long resetTimestamp[] = {0L};

            LinkedList<JSONObject> deletedBookmarks = new LinkedList<JSONObject>();
            LinkedList<ChapterLocation> addedBookmarks = new LinkedList<ChapterLocation>();
            LinkedList<JSONObject> deletedNotes = new LinkedList<JSONObject>();
            LinkedList<HighlightLocation> addedNotes = new LinkedList<HighlightLocation>();

            // Stays empty for PDFs and for any book that is neither EPUB nor PDF, so only the
            // flags and annotation lists decide the upload for those.
            String readingRange = "";

            // A book that is neither EPUB nor PDF leaves every flag false and every list empty, so
            // it always takes the runPendingTasks branch.
            if (loader.getBook().isEpub()) {

                compareReadingPoint(loader, serverPosition, confirm, resetRequired, resetTimestamp, higherPercentage, higherTimestamp, pendingTasks);

                collectAnnotations(loader, serverPosition, serverTimestamp, deletedBookmarks, addedBookmarks, deletedNotes, addedNotes, confirm, pendingTasks);

                readingRange = readingRangeFor(loader, pendingTasks, context);
            }
            else if (loader.getBook().isPdf()) {
                compareProgress(loader, serverPosition, confirm, resetRequired, resetTimestamp, higherPercentage, higherTimestamp, pendingTasks);
            }

            if (resetRequired[0] || higherPercentage[0] || higherTimestamp[0] || !deletedBookmarks.isEmpty() || !addedBookmarks.isEmpty() ||
                    !deletedNotes.isEmpty() || !addedNotes.isEmpty() || !readingRange.isEmpty()) {
                // there are local changes to send to the server
                resultState = buildPayload(loader, resetTimestamp[0],
                        deletedBookmarks, addedBookmarks, deletedNotes, addedNotes, readingRange);
            } else {
                // Nothing local needs uploading, so the server-side tasks queued above are applied
                // now and the loader is finished with success. When a payload is built instead,
                // the tasks stay queued and unrun.
                runPendingTasks(loader, pendingTasks);
                resultState = null;
            }


        } catch (Exception ex) {
            IoUtil.logException(ex, context);
            try {
                // finish itself may throw; that second exception is logged and swallowed so the
                // method still returns.
                loader.finish(false);
            } catch(Exception ignore){
                IoUtil.logException(ignore, context);
            }
        }
        return resultState;
    }

    /**
     * PDF comparison. Example: local percent 0.4 and server 0.6 queue PercentageUpdate(0.6); local
     * 0.7 sets higherPercentage instead. Equal values also queue the update. Timestamps: a newer
     * server time queues ReadingPointUpdate, an equal time does nothing, and an older one sets
     * higherTimestamp so the local position is uploaded.
     */
    private void compareProgress(BookLoader loader, JSONObject serverPosition, boolean confirm, boolean resetRequired[], long resetTimestamp[], boolean higherPercentage[], boolean higherTimestamp[], LinkedList<BookTask> pendingTasks) throws JSONException {
        Book book = loader.getBook();

        Progress position = book.getReadingProgress();

        float serverPercentage = JsonUtil.getFloatValue(serverPosition, "readingPercentage");

        if (position.getPercent()>serverPercentage) {
            higherPercentage[0] = true;
        }
        else {
            higherPercentage[0] = false;
            pendingTasks.add( new PercentageUpdate(this, position, serverPercentage));
        }

        // getLong throws when "timestamp" is absent. The default entry from mergeWithDefaults uses
        // -1, which is older than any local date at or after the epoch, so local wins.
        long serverTimestamp = serverPosition.getLong("timestamp");

        float serverPercentageRead = JsonUtil.getFloatValue(serverPosition, "readingProgress");

        if (serverTimestamp>position.getUpdatedAt().getTime()) {
            higherTimestamp[0] = false;
            pendingTasks.add(new ReadingPointUpdate(this, position,
                    serverPercentageRead, serverTimestamp, loader));
        }
        else if (serverTimestamp==position.getUpdatedAt().getTime()) {
            higherTimestamp[0] = false;
        }
        else {
            higherTimestamp[0] = true;
        }

        // Added unconditionally and last, so the book's state is saved after the percentage and
        // position tasks in the same run.
        pendingTasks.add(new BookUpdate(this, book));
    }


    /**
     * Runs tasks in insertion order, then finishes the loader with true. A task that throws stops
     * the loop, and finish is not reached.
     */
    public static void runPendingTasks(BookLoader loader, LinkedList<BookTask> pendingTasks) {

        for (BookTask task : pendingTasks) {
            task.run();
        }
        loader.finish(true);
    }

    /**
     * Used when the server holds no entry for this ISBN. It merges against a blank entry:
     * timestamp -1, zero percentages, a null link and no bookmarks or notes, so local progress and
     * annotations are treated as newer. The keys are unquoted, which org.json's lenient parser
     * accepts.
     */
    public JSONObject mergeWithDefaults(BookLoader loader, long serverTimestamp, boolean confirm, LinkedList<BookTask> pendingTasks) {

        JSONObject serverPosition = null;
        try {
            serverPosition = new JSONObject(
                    "{ timestamp:-1,"+
                    "readingPercentage:0,"+
                    "readingProgress:0,"+
                    "readingPeriod:0,"+
                    "lastLinkRead:null," +
                            "bookmarks:[]," +
                            "notes:[] }");
        } catch (JSONException e) {
            // The literal is fixed, so a parse failure here points to a broken constant rather
            // than server data.
            throw new  ReaderException("INTERNAL ERROR");
        }
        return mergeWithServer(loader, serverPosition, serverTimestamp, confirm, pendingTasks);
    }

    /**
     * Builds one JSON object in the shape the server entry uses: for EPUBs the reading point,
     * bookmarks, notes and readingRange; for PDFs the position only. Any other book type returns
     * an empty but non-null object.
     */
    private JSONObject buildPayload(BookLoader loader, long resetTimestamp,
                                           LinkedList<JSONObject> deletedBookmarks,
                                           LinkedList<ChapterLocation> addedBookmarks,
                                           LinkedList<JSONObject> deletedNotes,
                                           LinkedList<HighlightLocation> addedNotes, String readingRange) throws JSONException {

        JSONObject content;

        Book book = loader.getBook();

        BookAccess access = book.getDownloadState();

        content = new JSONObject();

        if (book.isEpub()) {

            ReadingProgressAdapter adapter = book.getEpubState();

            putReadingPoint(adapter, access, resetTimestamp, content);

            putAnnotations(deletedBookmarks, addedBookmarks, deletedNotes, addedNotes, access, content);

            putReadingRange(readingRange, content);
        }
        else if (book.isPdf()) {

            Progress state = book.getReadingProgress();

            putPosition(state, content);
        }

        return content;
    }

    /**
     * readingPeriod receives the time spent that compareReadingPoint captured, or 0 when no reset
     * was required. Nothing is written when the entry has no title, so a book never opened to a
     * link sends no reading point.
     */
    private void putReadingPoint(ReadingProgressAdapter adapter, BookAccess access, long readingPeriod, JSONObject output) throws JSONException {

        ProgressEntry point = adapter.getEntry();

        String lastLink = point.getTitle();

        if (lastLink !=null) {

            long timestamp = point.getDate().getTime();

            float progress = ConvertUtil.clampFraction(point.getMinProgress());
            float progressIncrement = ConvertUtil.clampFraction(point.getPageProgress());

            // The point path combines the chapter resource's encoded path, with the API prefix
            // stripped, and the href and page index. It uses the same format that parsePoint reads
            // back in compareReadingPoint.
            String path = LocationEntry.formatPoint(ApiClient.stripPrefix(access.getChapter(point.getPosition()).getResource().getEncodedPath()), lastLink, point.getIndex());

            JsonUtil.putLong(output, "timestamp", timestamp);
            JsonUtil.putObject(output, "lastLinkRead", path);
            JsonUtil.putFloat(output, "readingPercentage", progress);
            JsonUtil.putFloat(output, "readingProgress", progressIncrement);
            JsonUtil.putLong(output, "readingPeriod", readingPeriod);
        }
    }

    /**
     * PDF counterpart of putReadingPoint. It writes the timestamp, readingPercentage and
     * readingProgress keys that compareProgress reads from the server.
     */
    private void putPosition(Progress progress, JSONObject output) throws JSONException {

        long timestamp = progress.getUpdatedAt().getTime();

        float fraction = ConvertUtil.clampFraction(progress.getPercent());
        float read = ConvertUtil.clampFraction(progress.getPercentRead());

        JsonUtil.putLong(output, "timestamp", timestamp);
        JsonUtil.putFloat(output, "readingPercentage", fraction);
        JsonUtil.putFloat(output, "readingProgress", read);
    }

    /**
     * Deleted entries reuse the server's own JSON objects, modified in place and marked DELETE, so
     * they keep the server's lastUpdated and path. Added entries are built new, with lastUpdated
     * set to the local creation time. lastUpdated is the key collectAnnotations uses to match
     * server and local annotations on the next sync.
     */
    private void putAnnotations(LinkedList<JSONObject> deletedBookmarks, LinkedList<ChapterLocation> addedBookmarks, LinkedList<JSONObject> deletedNotes, LinkedList<HighlightLocation> addedNotes, BookAccess access, JSONObject content) throws JSONException {

        JSONArray newBookmarks = new JSONArray();
        for (JSONObject bookmark : deletedBookmarks) {
            JsonUtil.putObject(bookmark, "operation", "DELETE");
            JsonUtil.putObject(bookmark, "percentage", "0");
            newBookmarks.put(bookmark);
        }
        for (ChapterLocation bookmark : addedBookmarks) {
            JSONObject obj = new JSONObject();
            JsonUtil.putObject(obj, "operation", "ADD");
            long timeInMs = bookmark.getDate().getTime();
            String href = bookmark.getTitle();
            int page = bookmark.getIndex();
            String root = ApiClient.stripPrefix(access.getChapter(bookmark.getPosition()).getResource().getEncodedPath());
            String path = LocationEntry.formatPoint(root, href, page);
            JsonUtil.putLong(obj, "lastUpdated", timeInMs);
            JsonUtil.putObject(obj, "path", path);
            newBookmarks.put(obj);
        }
        JsonUtil.putObject(content, "bookmarks", newBookmarks);

        JSONArray newNotes = new JSONArray();
        for (JSONObject note : deletedNotes) {
            // deleted notes are sent with placeholder text
            JsonUtil.putObject(note, "operation", "DELETE");
            JsonUtil.putObject(note, "text", "blah blah");
            // isNull is true for a missing key or JSON null, so only a note the server actually
            // holds is overwritten; an absent note stays absent.
            if (!note.isNull("note")) {
                JsonUtil.putObject(note, "note", "blah blah");
            }
            newNotes.put(note);
        }
        for (HighlightLocation note : addedNotes) {
            JSONObject obj = new JSONObject();
            JsonUtil.putObject(obj, "operation", "ADD");
            long timeInMs = note.getDate().getTime();
            int chapter = note.getPosition();
            String href = note.getText();
            int page = note.getStart();
            String from = note.getEnd();
            int offset = note.getEndOffset();

            String root = ApiClient.stripPrefix(access.getChapter(chapter).getResource().getEncodedPath());
            // The chapter root is passed as both the start and end resource, so a highlight is
            // encoded as lying within one chapter.
            String path = LocationEntry.formatHighlight(root, href, page, root, from, offset);
            String text = note.getHighlightText();
            String userNote = note.getNote();
            JsonUtil.putLong(obj, "lastUpdated", timeInMs);
            JsonUtil.putObject(obj, "path", path);
            JsonUtil.putObject(obj, "text", text);
            JsonUtil.putObject(obj, "note", userNote, true);
            newNotes.put(obj);
        }

        JsonUtil.putObject(content, "notes", newNotes);
    }

    /**
     * Uploads one book's payload: the ISBN goes as a query parameter and the JSON as the
     * "metadata" form field; the reply is parsed like fetchMetadata's.
     */
    public  JSONObject pushMetadata(String isbn, JSONObject metadata) {

        LinkedList<QueryParam> args = new LinkedList<QueryParam>();

        args.add(new QueryParam("isbn",isbn));

        LinkedList<QueryParam> form = new LinkedList<QueryParam>();

        form.add(new QueryParam("metadata", metadata.toString()));

        String json = ApiClient.request(
                context, "/book/metadata", args, true, form);

        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new ReaderException(e);
        }
    }

    /**
     * EPUB comparison. Accumulated time spent above 0 forces an upload and queues ResetPosition. A
     * local minimum progress not greater than the server's queues SetProgressTask. The server
     * reading point wins when it has a link and is newer or the local entry has no title. Example:
     * local date 1000 and server 2000 queue ChapterNavigation; server 1000 does nothing; server
     * 500 marks local as newer.
     */
    private void compareReadingPoint(BookLoader loader, JSONObject serverPosition, boolean confirm, boolean resetRequired[], long resetTimestamp[], boolean higherPercentage[], boolean higherTimestamp[], LinkedList<BookTask> pendingTasks) throws JSONException {
        Book book = loader.getBook();

        Archive archive = book.getContentInfo();

        ProgressEntry position = book.getEpubState().getEntry();

        if (position.getTimeSpent()>0) {
            resetRequired[0] = true;
            resetTimestamp[0] = position.getTimeSpent();
            pendingTasks.add( new ResetPosition(this, position));
        }
        else {
            resetRequired[0] = false;
        }

        float serverPercentage = JsonUtil.getFloatValue(serverPosition, "readingPercentage");

        if (position.getMinProgress() >serverPercentage) {
            higherPercentage[0] = true;
        }
        else {
            higherPercentage[0] = false;
            pendingTasks.add( new SetProgressTask(this, position, serverPercentage));
        }

        long serverTimestamp = serverPosition.getLong("timestamp");

        String lastLinkReadFull = JsonUtil.getStringOrNull(serverPosition, "lastLinkRead");

        // The API prefix is removed before normalizing, so prefixed and plain server paths resolve
        // to the same chapter lookup.
        String lastLinkRead = ApiClient.normalizePath(
                ApiClient.hasPrefix(lastLinkReadFull) ? ApiClient.stripPrefix(lastLinkReadFull) : lastLinkReadFull);

        if (lastLinkRead != null && (serverTimestamp > position.getDate().getTime() ||
                position.getTitle() == null)) {
            higherTimestamp[0] = false;

            float serverPercentageRead = JsonUtil.getFloatValue(serverPosition, "readingProgress");
            // One-element arrays receive parsePoint's three outputs; ChapterNavigation keeps the
            // href and page arrays themselves, not copies of their values.
            String chapterHref[] = { null };
            String href[] = { null };

            int pageIndex[] = { 0 };

            LocationEntry.parsePoint(lastLinkRead, chapterHref, href, pageIndex);

            Resource chapter = archive.findResource(chapterHref[0]);

            if (chapter==null) {
                // This ReaderException propagates to mergeWithServer, which logs it and finishes
                // the loader with false.
                throw new ReaderException("Not found chapter:"+chapterHref[0]);
            }
            pendingTasks.add(new ChapterNavigation(
                    this, href, position, pageIndex,
                    chapter, serverTimestamp, serverPercentageRead, loader, confirm));
        }
        else if (serverTimestamp ==
                position.getDate().getTime()) {
            higherTimestamp[0] = false;
        }
        else {
            higherTimestamp[0] = true;
        }
        // Added unconditionally and last, so the book's state is saved after the reset, progress
        // and navigation tasks.
        pendingTasks.add(new BookLinkUpdate(this, book));
    }

    /**
     * Matches server annotations to local ones by their lastUpdated timestamp, used as the map
     * key. Server entries build the bookmarks and highlights lists. Unmatched local entries are
     * sorted into old (no later than the user data's last-modified time) or new (to upload).
     * Everything is handed to one queued AnnotationSyncTask rather than applied here.
     */
    private void collectAnnotations(BookLoader loader, JSONObject serverPosition, long serverTimestamp, LinkedList<JSONObject> deletedBookmarks, LinkedList<ChapterLocation> addedBookmarks, LinkedList<JSONObject> deletedNotes, LinkedList<HighlightLocation> addedNotes, boolean confirm, LinkedList<BookTask> pendingTasks) throws JSONException {
        LinkedList<ChapterLocation> oldBookmarks = new LinkedList<ChapterLocation>();
        LinkedList<HighlightLocation> oldNotes = new LinkedList<HighlightLocation>();
        LinkedList<ChapterLocation> bookmarks = new LinkedList<ChapterLocation>();
        LinkedList<HighlightLocation> highlights = new LinkedList<HighlightLocation>();
        Activity activity = loader.getActivity();
        Book book = loader.getBook();
        BookAnnotations userData = book.getUserData();
        Archive currentArchive = book.getContentInfo();
        long userTimestamp = userData.getLastModified();
        Map<Long, ChapterLocation> rawBookmarks = userData.getNoteTimeMap();
        // Timestamps of bookmarks deleted locally; excludeDeleted receives them with the local
        // list, and below they turn server copies into DELETE entries instead of restoring them.
        HashSet<Long> deletedBookHashes = BookmarkStore.loadBookmarkSet(book, context);
        LocationEntry.excludeDeleted(userData.getNoteList(), deletedBookHashes);
        JSONArray positions = serverPosition.getJSONArray("bookmarks");

        for (int i = 0; i < positions.length(); ++i) {
            JSONObject position = positions.getJSONObject(i);
            long timestamp = position.getLong("lastUpdated");
            ChapterLocation old = rawBookmarks.get(timestamp);
            // A server bookmark with a local twin and an unprefixed path is already in sync;
            // removing it from the map keeps it out of both the old and new sets.
            if (old != null && !ApiClient.hasPrefix(position.getString("path"))) {
                rawBookmarks.remove(timestamp);
            } else {
                if (deletedBookHashes != null && deletedBookHashes.contains(timestamp)) {
                    deletedBookmarks.add(position);
                    continue;
                }

                String hrefFull = JsonUtil.getStringOrNull(position, "path");

                boolean sendBackAsNew = false;
                // A prefixed server path is deleted in that form and re-sent without the prefix as
                // a new bookmark, while still being kept locally.
                if (ApiClient.hasPrefix(hrefFull) ) {
                    deletedBookmarks.add(position);
                    hrefFull = ApiClient.stripPrefix(hrefFull);
                    sendBackAsNew = true;
                }
                String href = ApiClient.normalizePath(hrefFull);

                // Each server bookmark gets a fresh local id but keeps the server timestamp as its
                // date, so the next sync matches it again by time.
                ChapterLocation fresh = new ChapterLocation(userData.nextId());
                String chapterHref[] = { null };
                String pageHref[] = { null };
                int pageIndex[] = {0};
                LocationEntry.parsePoint(href, chapterHref, pageHref, pageIndex);

                fresh.setLocation(
                        currentArchive.findResource(chapterHref[0]).getIndex(),
                        new Date(timestamp),
                        pageHref[0],
                        pageIndex[0]);
                bookmarks.add(fresh);
                if (sendBackAsNew) {
                    addedBookmarks.add(fresh);
                }
            }
        }

        // Only unmatched local bookmarks remain here. Example with userTimestamp 5000: a bookmark
        // dated 4000 goes to oldBookmarks, while one dated 6000 with a title is uploaded as ADD.
        for (Map.Entry<Long, ChapterLocation> b : rawBookmarks.entrySet()) {
            ChapterLocation fresh = b.getValue();
            if (fresh.getDate().getTime() <= userTimestamp) {
                oldBookmarks.add(fresh);
            } else if (fresh.getTitle() != null) {
                addedBookmarks.add(fresh);
            }
        }

        // Same matching for notes, using the highlight map from getBookmarkTimeMap and the deleted
        // set from NoteStore.
        Map<Long, HighlightLocation> rawNotes = userData.getBookmarkTimeMap();
        HashSet<Long> deletedNoteHashes = NoteStore.loadNoteSet(book, context);
        LocationEntry.excludeDeleted(userData.getBookmarkList(), deletedNoteHashes);

        positions = serverPosition.getJSONArray("notes");

        for (int i = 0; i < positions.length(); ++i) {
            JSONObject position = positions.getJSONObject(i);

            long timestamp = position.getLong("lastUpdated");

            HighlightLocation old = rawNotes.get(timestamp);
            if (old != null && !ApiClient.hasPrefix(position.getString("path"))) {
                rawNotes.remove(timestamp);
            } else {
                if (deletedNoteHashes != null && deletedNoteHashes.contains(timestamp)) {
                    deletedNotes.add(position);
                    continue;
                }


                String hrefFull = JsonUtil.getStringOrNull(position, "path");

                boolean sendBackAsNew = false;
                if (ApiClient.hasPrefix(hrefFull) ) {
                    deletedNotes.add(position);
                    hrefFull = ApiClient.stripPrefix(hrefFull);
                    sendBackAsNew = true;
                }
                String href = ApiClient.normalizePath(hrefFull);

                String text = JsonUtil.getStringOrNull(position, "text");
                String note = JsonUtil.getStringOrNull(position, "note");
                String positionHref[] = { null };
                String pageHref[] = { null };
                int pageIndex[] = { 0 };

                // The path is parsed twice: once for the start (chapter href, page href, index)
                // and once for the end (href, offset).
                LocationEntry.parseHighlight(href, positionHref, pageHref, pageIndex);

                String from[] = { null };
                String to[] = { null };
                int offset[] = { 0 };
                LocationEntry.parseEnd(href, from, to, offset);

                HighlightLocation fresh = new HighlightLocation(userData.nextId());
                Resource chapter = currentArchive.findResource(positionHref[0]);
                // A highlight whose chapter isn't in the current archive is left out of the local
                // list; the sendBackAsNew check below still runs.
                if (chapter != null) {
                    fresh.setHighlight(chapter.getIndex(), new Date(timestamp), pageHref[0], pageIndex[0], to[0], offset[0], note, text);

                    highlights.add(fresh);
                }
                if (sendBackAsNew) {
                    addedNotes.add(fresh);
                }
            }
        }

        for (Map.Entry<Long, HighlightLocation> b : rawNotes.entrySet()) {
            HighlightLocation fresh = b.getValue();

            // Unlike bookmarks, newer local notes are uploaded whether or not they have a title.
            if (fresh.getDate().getTime() <= userTimestamp) {
                oldNotes.add(fresh);
            } else {
                addedNotes.add(fresh);
            }
        }
        pendingTasks.add(new AnnotationSyncTask(this, userData, serverTimestamp, bookmarks, oldBookmarks, highlights, oldNotes, book, confirm, activity));

    }

    private static String readingRangeFor(BookLoader loader, LinkedList<BookTask> pendingTasks, Context context) {
        Book book = loader.getBook();
        ReadingRangeList recorder = book.getUsageTracker();
        return buildReadingRange(book, recorder, pendingTasks, context);
    }
    /**
     * Combines ranges saved for the book with the recorder's in-memory ranges, when a recorder
     * exists. A non-empty result queues CloseBookTask and is returned. A null or empty result
     * becomes "" with no task queued, which is what mergeWithServer's isEmpty check relies on.
     */
    public static String buildReadingRange(Book book, ReadingRangeList recorder, LinkedList<BookTask> pendingTasks, Context context) {
        String savedRanges = book.readReadingRanges(context);
        String readingRange;
        if (recorder!=null) {
            readingRange = ReadingRangeList.serializeRanges(savedRanges, recorder.getRanges());
        }
        else {
            readingRange = savedRanges;
        }
        if (readingRange !=null && !readingRange.isEmpty()) {
            pendingTasks.add(new CloseBookTask(recorder, book, context));
        }
        else {
            readingRange = "";
        }
        return readingRange;
    }

    private static void putReadingRange(String readingRange, JSONObject content) throws JSONException {
        JsonUtil.putObject(content, "readingRange", readingRange);
    }


    /**
     * Batch upload: the whole object goes as the "metadatas" form field with no query parameters,
     * and the reply is parsed like the single-book calls.
     */
    public JSONObject pushMetadatas(JSONObject contentArray) {
        LinkedList<QueryParam> form = new LinkedList<QueryParam>();

        form.add(new QueryParam("metadatas", contentArray.toString()));

        String json = ApiClient.request(context,
                "/book/metadata",
                null, true, form);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new ReaderException(e);
        }
    }
}

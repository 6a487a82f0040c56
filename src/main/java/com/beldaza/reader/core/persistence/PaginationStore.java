/*
 * Saves and restores a book's per-chapter pagination for two layouts in one JSON file: the
 * alternate pagination under chaptersLandscape and the normal one under chaptersPortrait. Each
 * layout is stored as totalPages plus a chapterList of chapter_0, chapter_1 and so on. Each
 * chapter holds its page offset and, when its page count was calculated, its page and step spans.
 * Loading fills the chapter objects the book already holds rather than creating new ones.
 */
package com.beldaza.reader.core.persistence;

import android.content.Context;

import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.BookAccess;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.ChapterLayout2;
import com.beldaza.reader.core.util.JsonUtil;
import com.beldaza.reader.core.util.ReaderException;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaginationStore extends BaseStore {
    
    public PaginationStore(Context context) {
        super(context);
    }

    public void loadPagination(Book book) {
        // read the paged layout of both orientations
        File file = book.getPagedLayoutFile(context);

        // Any missing key below throws JSONException, which is wrapped as ReaderException. In that
        // case setReading(false) is not reached.
        JSONObject json = JsonUtil.readJsonFile(file);

        try {
            JSONObject chapters;

            ChapterLayout2 over = book.getDownloadState().getAlternatePagination();
            chapters = json.getJSONObject("chaptersLandscape");
            applyChapters(chapters, over);

            ChapterLayout2 normal = book.getDownloadState().getNormalPagination();
            chapters = json.getJSONObject("chaptersPortrait");
            applyChapters(chapters, normal);

            book.getDownloadState().setReading(false);

        } catch (JSONException ex) {
            throw new ReaderException(ex);
        }
    }

    private void applyChapters(JSONObject json, ChapterLayout2 target) throws JSONException {
        int numOfPages = json.getInt("totalPages");

        JSONObject chaptersJson = json.getJSONObject("chapterList");

        ArrayList<Chapter> chapters = target.getPageItems();
        // Loops over the target's chapters, not the JSON, so each index below the chapter count
        // needs a chapter_i entry and extra JSON entries are ignored. For example, a target with
        // three chapters and a file saved from two fails on chapter_2.
        for (int i = 0; i < chapters.size(); ++i) {
            Chapter chapter = chapters.get(i);
            JSONObject chapterJson = chaptersJson.getJSONObject("chapter_" + i);

            applyChapter(chapterJson, chapter);
        }

        // The total comes from the stored value, not from a sum of chapter spans, and is set after
        // the chapters.
        target.setPageCount(numOfPages);
    }

    private void applyChapter(JSONObject json, Chapter target) throws JSONException {
        boolean calculated = json.getBoolean("pageCountCalculated");
        // Spans are restored only for chapters saved as calculated. Other chapters keep their
        // current spans but still receive their page offset.
        if (calculated) {
            int numOfPagesReal = json.getInt("numOfPagesReal");
            int numOfSteps = json.getInt("numOfSteps");

            target.setSpan( numOfPagesReal, numOfSteps);
        }

        int fromPage = json.getInt("fromPage");

        target.setPageOffset(fromPage);
    }

    public void savePagination(Book book, BookAccess access) {
        JSONObject json = new JSONObject();

        try {
            // Both keys are written because loadPagination requires both.
            JSONObject chaptersJson = chaptersToJson( access.getAlternatePagination() );
            JsonUtil.putObject(json, "chaptersLandscape", chaptersJson);

            chaptersJson = chaptersToJson( access.getNormalPagination() );
            JsonUtil.putObject(json, "chaptersPortrait", chaptersJson);

        } catch (JSONException ex) {
            throw new ReaderException(ex);
        }

        // The JSON is complete before the file is written, so a JSONException writes nothing.
        JsonUtil.writeJsonFile(book.getPagedLayoutFile(context), json);
    }

    private JSONObject chaptersToJson(ChapterLayout2 layout) throws JSONException {
        JSONObject json = new JSONObject();

        JsonUtil.putInt(json, "totalPages", layout.getTotalPages());

        JSONObject chaptersJson = new JSONObject();
        ArrayList<Chapter> chapters = layout.getPageItems();
        for (int i = 0; i < chapters.size(); ++i) {
            Chapter chapter = chapters.get(i);

            JSONObject chapterJson = chapterToJson(chapter);

            JsonUtil.putObject(chaptersJson, "chapter_" + i, chapterJson);
        }

        JsonUtil.putObject(json, "chapterList", chaptersJson);

        return json;
    }

    private JSONObject chapterToJson(Chapter chapter) throws JSONException {
        JSONObject json = new JSONObject();

        // isLoaded decides whether the spans are stored. For example, an unloaded chapter at
        // offset 12 gives {"pageCountCalculated":false,"fromPage":12}.
        boolean calculated = chapter.isLoaded();
        JsonUtil.putBoolean(json, "pageCountCalculated", calculated);

        if (calculated) {
            JsonUtil.putInt(json, "numOfPagesReal", chapter.getPageSpan());
            JsonUtil.putInt(json, "numOfSteps", chapter.getCharSpan());
        }

        JsonUtil.putInt(json, "fromPage", chapter.getPageOffset());

        return json;
    }
}

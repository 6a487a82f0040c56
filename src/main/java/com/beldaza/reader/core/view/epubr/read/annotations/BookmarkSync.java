/*
 * Converts the host's bookmarks to JSON for the page script and writes page positions reported by
 * the script back onto them. bookmarksToJson builds {"bookmarkList": {"bookmark_0": {...}, ...}}
 * with one entry per bookmark in list order. pushBookmarks wraps that text in a BookmarkJsRunnable
 * and queues it on the host with addPending. restoreBookmarks takes the reverse path: it reads an
 * object keyed by bookmark id, each entry with a "left" offset, has the host convert each offset
 * to a page index, and then refreshes the web overview. JSON errors are rethrown as
 * ReaderException.
 */
package com.beldaza.reader.core.view.epubr.read.annotations;

import com.beldaza.reader.core.model.ChapterLocation;
import com.beldaza.reader.core.util.JsonUtil;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.view.epubr.read.EpubWebViewToRead;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ayudante que sincroniza los marcadores del capítulo con la vista web:
 * envía sus posiciones y actualiza el modelo con las posiciones devueltas.
 */
public class BookmarkSync {

    protected EpubStepReader host;

    public BookmarkSync(EpubStepReader host) {
        this.host = host;
    }

    /**
     * nodeLocation is taken from getTitle and nodeOffset from getIndex, so the script receives
     * those two values under these keys.
     */
    private static void putBookmark(ChapterLocation bookmark, JSONObject object) throws JSONException {
        String nodeLocation = bookmark.getTitle();
        int offset = bookmark.getIndex();
        JsonUtil.putInt(object, "id", bookmark.getId());
        JsonUtil.putObject(object, "nodeLocation", nodeLocation);
        JsonUtil.putInt(object, "nodeOffset", offset);
    }

    /**
     * Añade el marcador como objeto JSON bajo la clave indicada.
     *
     * @param bookmark
     * @param name
     * @param object
     * @throws JSONException
     */
    private static void putNamedBookmark(ChapterLocation bookmark, String name, JSONObject object) throws JSONException {
        JSONObject bookmarkJson = new JSONObject();
        putBookmark(bookmark, bookmarkJson);
        JsonUtil.putObject(object, name, bookmarkJson);
    }

    public JSONObject toJson() {
        LinkedList links = this.host.getRecordList();
        return bookmarksToJson(links);
    }


    /**
     * Returns null for a null list and {"bookmarkList":{}} for an empty one. Keys are numbered by
     * position, not by id, so two bookmarks give bookmark_0 and bookmark_1 in list order. Every
     * element must be a ChapterLocation.
     */
    public static JSONObject bookmarksToJson(LinkedList bookmarkList) {
        JSONObject json = null;
        if (bookmarkList != null) {
            json = new JSONObject();
            try {
                JSONObject bookmarksJson = new JSONObject();
                int index = 0;
                for (Iterator iterator = bookmarkList.iterator(); iterator.hasNext(); ) {
                    ChapterLocation next = (ChapterLocation) iterator.next();
                    String name = "bookmark_" + index;
                    putNamedBookmark(next, name, bookmarksJson);
                    index++;
                }
                JsonUtil.putObject(json, "bookmarkList", bookmarksJson);
            } catch (JSONException e) {
                throw new ReaderException(e);
            }
        }
        return json;
    }
    /**
     * Envía la lista de marcadores a la vista web para que los inicialice.
     *
     * @param bookmarksPositions
     */
    public void pushBookmarks(LinkedList bookmarksPositions) {
        JSONObject json = null;
        if (bookmarksPositions != null) {
            json = bookmarksToJson(bookmarksPositions);
        }
        // A null list reaches the script as the literal null.
        String jsonString = "null";
        if (json != null) {
            jsonString = json.toString();
        }
        EpubWebViewToRead webView = this.host.getReadView();
        host.addPending(new BookmarkJsRunnable(this,webView, jsonString));
    }

    /**
     * Expects keys that are decimal bookmark ids, e.g. {"7":{"left":1200}} sets bookmark 7 to
     * getPageOfOffset(1200). A non-numeric key throws NumberFormatException, which is not wrapped.
     * Ids with no matching bookmark are skipped. With a null record list nothing is parsed and no
     * refresh happens.
     */
    public void restoreBookmarks(String object) {
        LinkedList bookmarks = this.host.getRecordList();
        if (bookmarks != null) {
            try {
                JSONObject names1 = new JSONObject(object);
                JSONArray names = names1.names();
                JSONObject bookmark;
                if (names != null) {
                    for (int i = 0; i < names.length(); ++i) {
                        String k = (String) names.get(i);
                        bookmark = names1.getJSONObject(k);
                        int id = Integer.parseInt(k);
                        int left = bookmark.getInt("left");
                        ChapterLocation found = null;

                        // The scan does not stop at a match, so if two bookmarks share an id, the
                        // later one in the list is updated.
                        for (Iterator iterator = bookmarks.iterator(); iterator.hasNext(); ) {
                            ChapterLocation link = (ChapterLocation) iterator.next();
                            if (link.getId() == id) {
                                found = link;
                            }
                        }

                        if (found != null) {
                            found.setPageIndex(this.host.getPageOfOffset(left));
                        }
                    }
                }
            } catch (JSONException e) {
                throw new ReaderException(e);
            }
            // The overview refresh runs once, after every key has been applied.
            EpubWebViewToRead webView = this.host.getReadView();
            webView.getEpubReaderAreaMgr().getWebOverView().onChapterRefreshed(webView);
        }
    }
}

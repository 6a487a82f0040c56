/*
 * A read-only content provider that feeds the platform search dialog. query takes the typed text
 * and passes it, with the static premium flag set through setPremium, to
 * ShopService.fetchSuggestions. It returns the matches as a MatrixCursor in the suggestion columns
 * that the search framework reads. Insert, delete and update are refused.
 */
package com.beldaza.reader.core.prov;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beldaza.reader.core.model.SearchSuggestion;
import com.beldaza.reader.core.sync2.ShopService;

import java.util.ArrayList;

/**
 * Search suggestions for the store's search box, fetched from the shop as the user types. In the
 * premium store the premium books are suggested too.
 */
public class SearchSuggestionsProvider extends ContentProvider {

    /**
     * Static, so one setting holds for every query in the process until it is changed.
     */
    private static boolean premium = false;

    public static void setPremium(boolean premium) {
        SearchSuggestionsProvider.premium = premium;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The column order must match the row arrays built below.
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_QUERY});
        // Uses the first selection argument when there is one, which the search framework fills
        // with the typed text for a searchable that declares a selection; otherwise the text is
        // the URI's last path segment.
        String query = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : uri.getLastPathSegment();
        // With nothing typed, the last segment is the suggestion path itself, as in
        // .../search_suggest_query. That case and blank text return an empty cursor with no
        // network call.
        if (query == null || query.trim().isEmpty() || SearchManager.SUGGEST_URI_PATH_QUERY.equals(query)) {
            return cursor;
        }
        // Runs the shop lookup on the calling thread and waits for its list.
        ArrayList suggestions = ShopService.fetchSuggestions(query, premium, getContext());
        for (int i = 0; i < suggestions.size(); i++) {
            SearchSuggestion suggestion = (SearchSuggestion) suggestions.get(i);
            // The index is the row id. The value is both the shown text and the query sent when
            // the suggestion is picked, and the label is the second line.
            cursor.addRow(new Object[]{i, suggestion.getValue(), suggestion.getLabel(getContext()), suggestion.getValue()});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}

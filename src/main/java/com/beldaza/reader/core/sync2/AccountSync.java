/*
 * Synchronises the signed-in account with the server. fetchAccountData downloads user info and the
 * library, and saveUserInfo and syncBooks apply those results to the User singleton and the shared
 * bookshelf, saving only when asked. syncBooks reconciles by book identifier: local visible books
 * missing on the server are removed, server books missing locally are added, and the rest are
 * paired for a state restore.
 */
package com.beldaza.reader.core.sync2;

import android.content.Context;

import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.util.Pair;
import com.beldaza.reader.core.util.ReaderException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSync {

    protected Context context;

    public AccountSync(Context context) {
        this.context = context;
    }

    /**
     * The order is fixed: index 0 holds user info and index 1 the library, fetched one after the
     * other.
     */
    public JSONObject[] fetchAccountData() {
        return new JSONObject[] {
            fetchUserInfo(),
            fetchBookList()
        };
    }

    public void saveUserInfo(JSONObject userInfo, boolean saveImmediately) {
        User.getInstance().updateFromJson(userInfo);
        if (saveImmediately) User.getInstance().saveUserData(context);
    }

    private JSONObject fetchUserInfo() {
        // A response that does not parse as a JSON object is rethrown as ReaderException.
        String userInfoContent = ApiClient.request(context, "/user/info");

        try {
            return new JSONObject(userInfoContent);
        } catch (JSONException e) {
            throw new ReaderException(e);
        }
    }

    private JSONObject fetchBookList() {
        return LibraryApi.fetchLibrary(null, context);
    }

    public void syncBooks(JSONObject bookList, boolean saveImmediately) {
        try {
            // Reparsing the string form gives parseLibrary a new JSONObject rather than the
            // caller's.
            LinkedList<Book> books = LibraryApi.parseLibrary(new JSONObject(bookList.toString()));
            Map<String, Book> mapFromServer = new HashMap<String, Book>();
            // Keyed by identifier; if two books share one, the later replaces the earlier.
            for (Book book : books) mapFromServer.put(book.getIdentifier(), book);

            Map<String, Book> mapFromLocal = new HashMap<String, Book>();
            for (Book book : (LinkedList<Book>) AccountManager.getInstance().getBookshelf().getVisibleBooks()) mapFromLocal.put(book.getIdentifier(), book);

            LinkedList<Book> toDelete = new LinkedList<Book>();
            LinkedList<Book> toCreate = new LinkedList<Book>();
            LinkedList<Pair<Book, Book>> toUpdate = new LinkedList<Pair<Book, Book>>();

            // Example: local A and B against server B and C gives delete A, create C and update
            // the pair (local B, server B).
            for (Book book : (LinkedList<Book>) AccountManager.getInstance().getBookshelf().getVisibleBooks()) {
                if (!mapFromServer.containsKey(book.getIdentifier())) {
                    toDelete.add(book);
                }
            }

            for (Map.Entry<String, Book> entry : mapFromServer.entrySet()) {
                String identifier = entry.getKey();
                Book fromServer = entry.getValue();
                Book fromLocal = mapFromLocal.get(identifier);
                if (fromLocal == null) {
                    toCreate.add(fromServer);
                } else {
                    toUpdate.add(new Pair<Book, Book>(fromLocal, fromServer));
                }
            }

            // Removal, addition and state restore run in this order on the same bookshelf.
            AccountManager.getInstance().getBookshelf().removeBooks(toDelete, context);
            AccountManager.getInstance().getBookshelf().addBooks(toCreate, context);
            LinkedList<Book> ids = AccountManager.getInstance().getBookshelf().restoreBookStates(toUpdate, context);

            // Saves only when asked and something changed: a deletion, an addition, or a non-empty
            // list from restoreBookStates.
            if (saveImmediately && (!toDelete.isEmpty() || !toCreate.isEmpty() || !ids.isEmpty())) {
                AccountManager.getInstance().getBookshelf().saveBooks(context);
            }

        } catch (JSONException e) {
            // A JSON failure is printed and not rethrown, so the caller gets no error.
            e.printStackTrace();
        }
    }

    public JSONObject requestUnlink() {
        // Parsed like user info; a response that is not a JSON object becomes a ReaderException.
        String response = ApiClient.request(context, "/unlink");
        try {
            return new JSONObject(response);
        } catch(JSONException ex) {
            throw new ReaderException(ex);
        }
    }
}

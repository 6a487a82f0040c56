/*
 * Keeps one process-wide AccountManager that holds a Bookshelf, whose current book is the open
 * one, together with two flags. The shared instance comes into being in one of three ways:
 * getInstance() makes an empty one, getInstance(context) loads one through SettingsStore, and
 * create() replaces whatever exists. Once an instance exists, neither getInstance overload loads
 * or replaces it, so whichever one runs first decides what later callers get. saveState writes
 * through SettingsStore into the private "global_data" preferences.
 */
package com.beldaza.reader.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldaza.reader.core.R;
import com.beldaza.reader.core.persistence.SettingsStore;

public class AccountManager {

    private static AccountManager instance = null;
    /**
     * 5 * 1024 * 1024 = 5,242,880, stored as a double in a public, writable static field.
     */
    public static double defaultSize = (double) (5 * 1024 * 1024);
    protected boolean flag = false;
    private Bookshelf bookshelf = new Bookshelf();
    private boolean state = false;

    private AccountManager() {

    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * The first call loads the saved settings, user and shelf, as load does.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = load(context);
        }
        return instance;
    }

    /**
     * A new, empty instance that replaces the current one.
     */
    public static AccountManager create() {
        instance = new AccountManager();
        return instance;
    }

    public void saveState(Context context, boolean flush) {
        // MODE_PRIVATE keeps the "global_data" preferences file to this app.
        SharedPreferences prefs = context.getSharedPreferences("global_data", Context.MODE_PRIVATE);
        SettingsStore.saveSettings(prefs, flush, context);
    }

    public static AccountManager load(Context context) {
        SettingsStore store = new SettingsStore(context);
        return store.loadSettings();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public Bookshelf getBookshelf() {
        return bookshelf;
    }

    /**
     * Replaces the whole Bookshelf and not only its current book, so anything else the old shelf
     * held can no longer be reached from here.
     */
    public void resetCurrentBook() {
        bookshelf = new Bookshelf();
    }

    public Book getBook() {
        return bookshelf.getCurrentBook();
    }

    public void setBook(Book book) {
        bookshelf.setCurrentBook(book);
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public static boolean isPdfLicensed(Context context){
        // Licensed means only that the pdf_license string resource is not empty; its content is
        // not checked.
        return !context.getString(R.string.pdf_license).equals("");
    }

}

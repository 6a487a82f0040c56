/*
 * Runs the library's flow through Support helpers that log in, give the user a book by its ISBN
 * and download it, then checks what the shelf and the book opener make of the result. Each test
 * logs in first, because owning, filtering and downloading all go through the logged-in account.
 * The download tests build a bare Activity only so that the refused request has a window for its
 * alert dialog.
 */
package com.beldaza.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.beldaza.reader.Support;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.opener.BookOpener;
import com.beldaza.reader.viewers.epubviewer.activities.EpubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.LinkedList;

/** The library's books, their download and their opening. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void aDownloadedEpubIsKeptReZippedAndOpensInTheEpubReader() throws Exception {
        Support.login();
        Book book = Support.download(Support.own("9780000000059", false));
        assertTrue(book.isDownloaded());
        Intent intent = BookOpener.openBook(RuntimeEnvironment.getApplication(), book);
        // An EPUB resolves to an intent aimed at the EPUB reader activity, compared by class name
        // because the intent carries only the component.
        assertEquals(EpubActivity.class.getName(), intent.getComponent().getClassName());
        // The content was decrypted and re-written with this install's key, and reads back.
        assertEquals(2, book.getDownloadState().getChapterCount());
        assertEquals("Looking Up", book.getDownloadState().getChapter(0).getTitle());
    }

    @Test
    public void pdfsAreRefusedWithoutTheLicence() {
        Support.login();
        Book book = Support.download(Support.own("9780000000080", false));
        // Unlike the EPUB above, this downloaded book yields no intent at all, so the opener
        // returns null instead of naming a viewer.
        assertNull(BookOpener.openBook(RuntimeEnvironment.getApplication(), book));
    }

    @Test
    public void libraryTabsSplitTheShelfByReadingStateAndFiling() {
        Support.login();
        Book unread = Support.own("9780000000011", false);
        Support.own("9780000000059", false);
        unread.setFiled(true);
        LinkedList all = AccountManager.getInstance().getBookshelf().filterBooks(null, 0);
        LinkedList filed = AccountManager.getInstance().getBookshelf().filterBooks(null, 4);
        // Filing moves the book out of the list that filter 0 returns and into the list for filter
        // 4, and the text filter then narrows filter 0's list to a single match.
        assertFalse(all.contains(unread));
        assertTrue(filed.contains(unread));
        assertEquals(1, AccountManager.getInstance().getBookshelf().filterBooks("stars", 0).size());
    }

    @Test
    public void downloadIsRefusedWithoutFreeSpace() {
        Support.login();
        Book book = Support.own("9780000000011", false);
        // Registers the user directory as having 100000 blocks with none free or available, so the
        // space check before downloading sees a full disk.
        ShadowStatFs.registerStats(User.getInstance().getUserDir(RuntimeEnvironment.getApplication()), 100000, 0, 0);
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        book.requestDownload(library, null, null);
        // After the refusal the book's state reads 1 and an alert dialog is showing, so no
        // download was started.
        assertEquals(1, book.getState());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void anExpiredSubscriptionBookIsNotDownloaded() {
        Support.login();
        Book book = Support.own("9780000000011", false);
        // Switching the ownership to subscription is enough for the request to be refused, with
        // the same state and alert as the full disk above.
        book.setOwnership("subscription");
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        book.requestDownload(library, null, null);
        assertEquals(1, book.getState());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}

/*
 * Checks the EPUB reader's reading-point sync against the test server. A reading point pushed with
 * ReadingSync, newer than the local one and carrying one note, makes the reader ask on opening
 * whether to move. Accepting loads the second chapter into one of the reader's web views and adds
 * the note to the book's user data. A highlight made locally and a second opening then bring the
 * server's note count to two.
 */
package com.beldaza.reader.viewers;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.beldaza.reader.Support;
import com.beldaza.reader.core.Id;
import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.model.LocationEntry;
import com.beldaza.reader.core.sync2.ReadingSync;
import com.beldaza.reader.opener.BookOpener;
import com.beldaza.reader.viewers.epubviewer.activities.EpubActivity;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A newer reading point and a note on the server are offered on opening, and taken when accepted. */
@RunWith(RobolectricTestRunner.class)
public class ReadingSyncTest {

    @Test
    public void theServersNewerReadingPointIsTakenWhenAccepted() throws Exception {
        Support.login();
        Book book = Support.download(Support.own("9780000000059", false));
        // Another device read on to the second chapter.
        JSONObject point = new JSONObject().put("timestamp", System.currentTimeMillis() + 3600000L)
                .put("readingProgress", 60).put("readingPercentage", 60)
                .put("lastLinkRead", LocationEntry.formatPoint("OEBPS/Text/ch2.xhtml", "/0", 0))
                .put("bookmarks", new JSONArray()).put("notes", new JSONArray().put(new JSONObject()
                        .put("operation", "ADD").put("lastUpdated", System.currentTimeMillis())
                        .put("path", LocationEntry.formatHighlight("OEBPS/Text/ch2.xhtml", "/0", 0, "OEBPS/Text/ch2.xhtml", "/0", 8))
                        .put("text", "The moon").put("note", "Start here")));
        // The timestamp is an hour (3,600,000 ms) ahead, which makes this point newer than the one
        // the local copy holds.
        new ReadingSync(RuntimeEnvironment.getApplication()).pushMetadata(book.getIsbn(), point);

        BookOpener.openBook(RuntimeEnvironment.getApplication(), book);
        EpubActivity reader = Robolectric.buildActivity(EpubActivity.class).setup().get();
        // The question, not the download notice that readers left open by earlier tests show.
        String question = reader.getString(StringResources.confirm_reading_point_changed);
        // The wait matches the dialog by its message, not merely by its presence, and repeats
        // until the question appears.
        Support.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && question.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chapter may land in any of the three web views, so all three are checked.
        Support.await(() -> shows(reader, Id.epubr_viewer_webview_curr) || shows(reader, Id.epubr_viewer_webview_next)
                || shows(reader, Id.epubr_viewer_webview_prev));
        // The other device's note came with it.
        Support.await(() -> book.getUserData().findBookmarks(1) != null && book.getUserData().findBookmarks(1).size() == 1);

        // A note made here goes to the server when the book is opened again.
        HighlightLocation mine = new HighlightLocation(book.getUserData().nextId());
        mine.setHighlight(1, new Date(), "0", 0, "0", 5, "Mine", "Moon");
        book.getUserData().updateBookmark(mine);
        // Progress is saved before the second reader is built; opening that reader is what sends
        // both notes, seen as a count of 2.
        reader.saveProgress();
        Robolectric.buildActivity(EpubActivity.class).setup();
        Support.await(() -> Support.server().getMetadata(book.getIsbn()).getJSONArray("notes").length() == 2);
    }

    /** Whether the web view was given the second chapter. */
    private static boolean shows(EpubActivity reader, int id) {
        WebView view = (WebView) reader.findViewById(id);
        // The last loaded data stays null until the view is given HTML; the null check keeps the
        // wait from throwing before then.
        return shadowOf(view).getLastLoadDataWithBaseURL() != null
                && shadowOf(view).getLastLoadDataWithBaseURL().data.contains("The Moon");
    }
}

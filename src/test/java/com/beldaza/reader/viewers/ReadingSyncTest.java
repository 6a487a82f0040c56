package com.beldaza.reader.viewers;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.beldaza.reader.Support;
import com.beldaza.reader.core.Id;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.LocationEntry;
import com.beldaza.reader.core.sync2.ReadingSync;
import com.beldaza.reader.opener.BookOpener;
import com.beldaza.reader.viewers.epubviewer.activities.EpubActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J27: a newer reading point on the server is offered on opening, and taken when accepted. */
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
                .put("bookmarks", new JSONArray()).put("notes", new JSONArray());
        new ReadingSync(RuntimeEnvironment.getApplication()).pushMetadata(book.getIsbn(), point);

        BookOpener.openBook(RuntimeEnvironment.getApplication(), book);
        EpubActivity reader = Robolectric.buildActivity(EpubActivity.class).setup().get();
        Support.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Support.await(() -> shows(reader, Id.epubr_viewer_webview_curr) || shows(reader, Id.epubr_viewer_webview_next)
                || shows(reader, Id.epubr_viewer_webview_prev));
    }

    /** Whether the web view was given the second chapter. */
    private static boolean shows(EpubActivity reader, int id) {
        WebView view = (WebView) reader.findViewById(id);
        return shadowOf(view).getLastLoadDataWithBaseURL() != null
                && shadowOf(view).getLastLoadDataWithBaseURL().data.contains("The Moon");
    }
}

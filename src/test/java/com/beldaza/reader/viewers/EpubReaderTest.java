package com.beldaza.reader.viewers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.beldaza.reader.Support;
import com.beldaza.reader.core.Id;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.opener.BookOpener;
import com.beldaza.reader.viewers.epubviewer.activities.EpubActivity;

import com.beldaza.reader.core.view.epubr.read.EpubJsBridge;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J21: an EPUB opens in the reader, its chapter goes to the reading web view with the scripts. */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderTest {

    @Test
    public void openingAnEpubLoadsItsFirstChapterWithTheReaderScripts() {
        Support.login();
        Book book = Support.download(Support.own("9780000000059", false));
        BookOpener.openBook(RuntimeEnvironment.getApplication(), book);
        ActivityController<EpubActivity> controller = Robolectric.buildActivity(EpubActivity.class).setup();
        EpubActivity reader = controller.get();
        WebView current = (WebView) reader.findViewById(Id.epubr_viewer_webview_curr);
        Support.await(() -> shadowOf(current).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(current).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Looking Up"));
        assertTrue(html.contains("bqReader.main = new EpubReaderToReadReflowable()"));

        // What the chapter script reports once the chapter is laid out in three columns.
        Matcher init = Pattern.compile("bqReader\\.main\\.init\\(false,(\\d+),(\\d+),").matcher(html);
        assertTrue(init.find());
        EpubJsBridge bridge = (EpubJsBridge) shadowOf(current).getJavascriptInterface("bqReaderBridge");
        int step = bridge.onChapterLayoutToRead(Integer.parseInt(init.group(1)), Integer.parseInt(init.group(2)),
                3, 3, 0, 0, 0, 0, -1, current.getWidth());
        assertEquals(0, step);
        Support.await(() -> reader.getPageLocation().isLoaded());
        assertEquals(3, reader.getPageLocation().getPageSpan());
    }
}

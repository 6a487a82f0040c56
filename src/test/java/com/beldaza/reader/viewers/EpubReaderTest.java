/*
 * Drives EpubActivity under Robolectric by standing in for the chapter scripts that would run in
 * Chromium. Helpers read the bqReader.main.init call from the HTML last loaded into a web view and
 * answer through the bridge object registered as "bqReaderBridge". Tests then check the JavaScript
 * the reader evaluates, its views, its preferences and the annotations stored through SyncStore.
 * The fields screen, reader, current, bridge, request and book are shared by the helpers. open or
 * start must run before layOut, because layOut reads the request id from the latest load. Some
 * tests also run the real chapter scripts through ReaderScriptsTest to get pixel offsets and node
 * places.
 */
package com.beldaza.reader.viewers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldaza.reader.Support;
import com.beldaza.reader.core.Id;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.BookAnnotations;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.model.ReaderSettings;
import com.beldaza.reader.core.persistence.SyncStore;
import com.beldaza.reader.core.view.epubr.pagecalc.PageCalcJsInterface;
import com.beldaza.reader.core.view.epubr.read.EpubJsBridge;
import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.opener.BookOpener;
import com.beldaza.reader.scripts.ReaderScriptsTest;
import com.beldaza.reader.viewers.baseviewer.activities.ViewerSettingsActivity;
import com.beldaza.reader.viewers.baseviewer.BaseViewerIds;
import com.beldaza.reader.viewers.baseviewer.search.ViewerDataFragment;
import com.beldaza.reader.viewers.epubviewer.activities.EpubActivity;

import com.beldaza.reader.core.reading.search.PageNodes;
import com.beldaza.reader.core.reading.search.ParserJsInterface;
import com.beldaza.reader.core.reading.search.SearchListener;
import com.beldaza.reader.core.reading.search.SearchMatch;
import com.beldaza.reader.core.reading.search.SearchParser;
import com.beldaza.reader.core.reading.search.SearchResult;
import com.beldaza.reader.core.reading.search.TextSearchParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reading an EPUB through the reader's bridge, as the chapter scripts drive it. */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderTest {

    /**
     * Kept so a test can pause, stop and destroy the activity and then start a fresh one on the
     * same book, which is how a reopening is simulated.
     */
    private ActivityController<EpubActivity> screen;
    private EpubActivity reader;
    private WebView current;
    private EpubJsBridge bridge;
    /**
     * The first number of the latest init call. Every bridge report passes it back so that the
     * report belongs to that load.
     */
    private int request;
    private Book book;

    /** The width of a step, as the chapter script reports it in Chromium's window. */
    private static final int STEP = 500;

    /** Opens the book and lays its first chapter out in three pages, as its script reports. */
    private void open() {
        open(3);
    }

    /**
     * Logs in, gets the book downloaded and opens it, then answers the first chapter's layout with
     * the given page count. The assert checks that the bridge chose step 0, the chapter's first,
     * when no place was asked for.
     */
    private void open(int pages) {
        Support.login();
        book = Support.download(Support.own("9780000000059", false));
        BookOpener.openBook(RuntimeEnvironment.getApplication(), book);
        String html = start();
        assertTrue(html.contains("Looking Up"));
        assertTrue(html.contains("bqReader.main = new EpubReaderToReadReflowable()"));
        assertEquals(0, layOut(pages, -1, STEP));
        // Layout is answered on the test thread, but the page location is loaded asynchronously,
        // so later steps wait for it.
        Support.await(() -> reader.getPageLocation().isLoaded());
    }

    /** Starts the reader on the book opened and returns the page its current web view loads. */
    private String start() {
        // setup() takes the activity through create, start and resume, so the reader begins
        // loading the chapter at once.
        screen = Robolectric.buildActivity(EpubActivity.class).setup();
        reader = screen.get();
        current = (WebView) reader.findViewById(Id.epubr_viewer_webview_curr);
        // The chapter HTML is loaded asynchronously, so this waits until the shadow has recorded a
        // loadDataWithBaseURL call.
        Support.await(() -> shadowOf(current).getLastLoadDataWithBaseURL() != null);
        return shadowOf(current).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Lays out the chapter that the current web view loaded last, as its script reports: its pages,
     * the position asked for with the place it names in pixels (-1 for none) and the step width (a
     * fixed-layout page's scale).
     */
    private int layOut(int pages, int offset, float stepWidth) {
        // Looked up again so the field follows whichever web view the id names now, for example
        // after a chapter change or a restart.
        current = (WebView) reader.findViewById(Id.epubr_viewer_webview_curr);
        // Group 1 is the request id, and group 2 is the second number, which is handed back
        // unchanged. Group 3 is the optional object literal of the asked-for position. For
        // example, init(false,7,0,...{chapterPosType:4, initialNodeLoc:"5", initialNodeOffset:14})
        // gives request 7, 0 and that object.
        Matcher init = Pattern.compile("bqReader\\.main\\.init\\(false,(\\d+),(\\d+),[^;{]*(\\{[^}]*\\})?")
                .matcher(shadowOf(current).getLastLoadDataWithBaseURL().data);
        assertTrue(init.find());
        request = Integer.parseInt(init.group(1));
        Map<String, Float> position = new HashMap<>();
        // Only word:number pairs match, so in the example chapterPosType=4 and
        // initialNodeOffset=14 are kept, while initialNodeLoc:"5" is skipped because of its
        // quotes. With no object, String.valueOf gives "null", which holds no pairs.
        for (Matcher value = Pattern.compile("(\\w+):([-0-9.E]+)").matcher(String.valueOf(init.group(3))); value.find(); ) {
            position.put(value.group(1), Float.parseFloat(value.group(2)));
        }
        bridge = (EpubJsBridge) shadowOf(current).getJavascriptInterface("bqReaderBridge");
        // The page count is reported twice, as both counts the bridge takes. Keys that are absent
        // default to 0. The returned value is the step the bridge decided to show.
        return bridge.onChapterLayoutToRead(request, Integer.parseInt(init.group(2)), pages, pages,
                position.getOrDefault("chapterPosType", 0f).intValue(), position.getOrDefault("initialStep", 0f).intValue(),
                position.getOrDefault("chapterPosPercent", 0f), position.getOrDefault("initialPage", 0f).intValue(), offset, stepWidth);
    }

    /** Counts the book's pages chapter by chapter, as the page count web view's script reports them. */
    private void count(int... pages) {
        // The page count view has its own web view and bridge. Each chapter's answer is read
        // against that view's latest load.
        WebView calc = (WebView) reader.findViewById(Id.epubr_viewer_webview_pagecalc);
        for (int chapter = 0; chapter < pages.length; chapter++) {
            Matcher init = Pattern.compile("bqReader\\.main\\.init\\(false,(\\d+),").matcher(shadowOf(calc).getLastLoadDataWithBaseURL().data);
            assertTrue(init.find());
            ((PageCalcJsInterface) shadowOf(calc).getJavascriptInterface("bqReaderBridge"))
                    .onChapterLayoutToPageCalc(Integer.parseInt(init.group(1)), chapter, pages[chapter], pages[chapter]);
            // Idling lets the reader handle the answer and load the next chapter before the loop
            // reads the next init call.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void openingAnEpubLaysItsFirstChapterOutInPages() {
        open();
        // Three is the page count open() reports for the first chapter.
        assertEquals(3, reader.getPageLocation().getPageSpan());
    }

    @Test
    public void tapsOnTheEdgesTurnPagesAndInTheMiddleToggleTheBars() {
        open();
        int width = reader.getWindow().getDecorView().getWidth();
        // A tap 5 px from the right edge counts as an edge tap, so the reader asks the script to
        // move one step forward.
        bridge.onClickOnReader(width - 5, 200);
        Support.await(() -> String.valueOf(shadowOf(current).getLastEvaluatedJavascript()).contains("gotoStepByStep(1)"));
        // The bars' state before the tap is recorded so that the middle tap can be checked as a
        // toggle either way.
        boolean shown = reader.getSupportActionBar().isShowing();
        bridge.onClickOnReader(width / 2, 200);
        Support.await(() -> reader.getSupportActionBar().isShowing() != shown);
    }

    @Test
    public void moreSettingsKeepAChangedTransitionAndReportIt() {
        open();
        // The panel button starts ViewerSettingsActivity with an intent, which is rebuilt here as
        // its own activity.
        reader.onPanelButtonClicked();
        Intent more = shadowOf(reader).getNextStartedActivity();
        ViewerSettingsActivity settings = Robolectric.buildActivity(ViewerSettingsActivity.class, more).setup().get();
        String key = settings.getString(StringResources.pref_key_screen_category_page_transition_string);
        ListPreference transition = (ListPreference) settings.findPreference2(key);
        // setValue alone does not call the change listener, so the listener is called by hand, as
        // the list dialog would do. Its true result lets the value be kept, and it marks the
        // transition as changed.
        assertTrue(transition.getOnPreferenceChangeListener().onPreferenceChange(transition, "2"));
        transition.setValue("2");
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(settings).getString(key, null));
        settings.onBackPressed();
        // Leaving with Back sets a result whose extra tells the reader that the transition
        // changed.
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra(ViewerSettingsActivity.transitionChangedKey, false));
    }

    @Test
    public void quickSettingsKeepAChangedFontSizeAndLayTheChapterOutAgain() {
        open();
        MenuItem settingsItem = shadowOf(reader).getOptionsMenu().findItem(BaseViewerIds.activity_baseviewer_menu_book_settings);
        MenuItemCompat.getActionView(settingsItem).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SeekBar size = (SeekBar) panel.getContentView().findViewById(BaseViewerIds.viewer_settings_action_provider_font_size_seek_bar);
        String before = fontSize(shadowOf(current).getLastLoadDataWithBaseURL().data);
        // Moves the slider to 0, or to 1 when it already sits at 0, so the value always changes.
        size.setProgress(size.getProgress() == 0 ? 1 : 0);
        // The size is kept when the drag ends, so the test calls onStopTrackingTouch as a finger
        // lifting would.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        String key = reader.getString(StringResources.pref_key_font_size_int);
        assertEquals(size.getProgress(), PreferenceManager.getDefaultSharedPreferences(reader).getInt(key, -1));
        // The reader reloads the chapter with the new size, which shows as a different font-size
        // in the new HTML.
        Support.await(() -> !before.equals(fontSize(shadowOf(current).getLastLoadDataWithBaseURL().data)));
    }

    private static String fontSize(String html) {
        Matcher size = Pattern.compile("font-size:([0-9.]+)px").matcher(html);
        // Returns the first font-size in pixels, or an empty string when the page has none.
        return size.find() ? size.group(1) : "";
    }

    @Test
    public void nightModeDarkensThePage() {
        open();
        reader.setReadingMode(ReaderSettings.NIGHT);
        Support.await(() -> String.valueOf(shadowOf(current).getLastEvaluatedJavascript()).contains("updateBackgroundColor(\"black\")"));
    }

    @Test
    public void aNoteIsKeptInTheBooksFilesUntilDeleted() {
        open();
        BookAnnotations annotations = reader.getAnnotations();
        // nextId gives the note an id that is not already in use among this book's annotations.
        HighlightLocation note = new HighlightLocation(annotations.nextId());
        note.setHighlight(0, new Date(), "0", 0, "0", 7, "To remember", "Find a");
        annotations.updateBookmark(note);
        // Saves to the book's files, so a fresh BookAnnotations loaded through SyncStore proves
        // the note was stored and not only held in memory.
        reader.saveProgress();
        BookAnnotations kept = new BookAnnotations(book);
        new SyncStore(RuntimeEnvironment.getApplication()).loadSyncState(kept);
        HighlightLocation read = (HighlightLocation) kept.findBookmarks(0).getFirst();
        assertEquals("To remember", read.getNote());
        assertEquals("Find a", read.getHighlightText());
        // Tapped in the page, the note opens its dialog, whose Delete removes it from the files.
        bridge.editEpubNote(note.getId());
        Support.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The neutral button is the dialog's Delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Support.await(() -> annotations.getBookmarkTimeMap().isEmpty());
        // Saved again so that the files reflect the deletion and not the earlier state.
        reader.saveProgress();
        BookAnnotations after = new BookAnnotations(book);
        new SyncStore(RuntimeEnvironment.getApplication()).loadSyncState(after);
        assertTrue(after.getBookmarkTimeMap().isEmpty());
    }

    @Test
    public void theBookmarkCornerAddsAndRemovesABookmark() {
        open();
        BookAnnotations annotations = reader.getAnnotations();
        View corner = reader.findViewById(Id.epubr_viewer_step_info_over_webview_bookmark);
        // The script reports the node at the top of the step shown.
        bridge.setCurrentStepNodeLocation(request, 0, "0", 0);
        // Runs the posted handling of the report so that the reader holds the location before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        corner.performClick();
        // A bookmark made by the corner lands in getNoteTimeMap, while the highlight note in the
        // earlier test is kept in getBookmarkTimeMap.
        Support.await(() -> annotations.getNoteTimeMap().size() == 1);
        corner.performClick();
        Support.await(() -> annotations.getNoteTimeMap().isEmpty());
    }

    @Test
    public void tableOfContentsListsTheChaptersAndGoesToOne() {
        open();
        reader.getSupportFragmentManager().beginTransaction()
                .replace(BaseViewerIds.activity_epub_reader_fragments_container, ViewerDataFragment.newInstance(0)).commitNow();
        Support.await(() -> reader.findViewById(BaseViewerIds.fragment_viewer_chapter_index_listview) != null);
        ListView chapters = (ListView) reader.findViewById(BaseViewerIds.fragment_viewer_chapter_index_listview);
        // The book has two chapters. Row 1 is the second, "The Moon".
        assertEquals(2, chapters.getAdapter().getCount());
        View row = chapters.getAdapter().getView(1, null, chapters);
        assertEquals("The Moon", ((TextView) row.findViewById(BaseViewerIds.fragment_viewer_metadata_listview_item_textview)).getText().toString());
        assertEquals(0, reader.getPageLocation().getEntry().getIndex());
        chapters.performItemClick(row, 1, 1);
        Support.await(() -> reader.getPageLocation().getEntry().getIndex() == 1);
    }

    @Test
    public void aTapPastTheLastPageEndsTheBook() {
        open();
        // Opens chapter 1 at step 0, and the wait also checks that its HTML has loaded.
        reader.openChapter(1, 0);
        Support.await(() -> reader.getPageLocation().getEntry().getIndex() == 1
                && shadowOf((WebView) reader.findViewById(Id.epubr_viewer_webview_curr)).getLastLoadDataWithBaseURL().data.contains("The Moon"));
        // One page makes the second chapter's only page the book's last one.
        layOut(1, -1, STEP);
        Support.await(() -> reader.getPageLocation().isLoaded());
        int width = reader.getWindow().getDecorView().getWidth();
        // The middle tap hides the bars, so their return after the edge tap can be seen.
        bridge.onClickOnReader(width / 2, 200);
        Support.await(() -> !reader.getSupportActionBar().isShowing());
        // On the last page an edge tap has no page to turn to, so the bars show instead.
        bridge.onClickOnReader(width - 5, 200);
        Support.await(() -> reader.getSupportActionBar().isShowing());
    }

    /** A touch sent to the window, as a finger's: down at the first point, moved to each next one, up. */
    private void touch(float... points) {
        // Every event shares this down time. Event times grow by 10 ms per point, for example 0,
        // 20 and 40 ms for two points.
        long down = android.os.SystemClock.uptimeMillis();
        // The index of the last point's x. The loop runs one step further, so its final event is
        // an UP at that last point. For two points, i=0 is DOWN at the first, i=2 is MOVE to the
        // second and i=4 is UP at the second. For a single point, i=0 is DOWN and i=2 is UP at the
        // same place.
        int last = points.length - 2;
        for (int i = 0; i <= last + 2; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            reader.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, points[Math.min(i, last)], points[Math.min(i, last) + 1], 0));
        }
        // A tap after it is another tap, not the second of a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /** The sliders that show in the window. */
    private static List<SeekBar> shownSliders(View view, List<SeekBar> found) {
        // isShown is false when the view or any ancestor is not visible, so hidden bars add no
        // sliders.
        if (view instanceof SeekBar && view.isShown()) {
            found.add((SeekBar) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                shownSliders(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void theBarShowsWithTheToolbarsAndItsSliderSeeksAndGoesBackToThePlaceInItsNode() {
        // 38 pages give the slider room to seek within the first chapter.
        open(38);
        View window = reader.getWindow().getDecorView();
        int width = window.getWidth();
        int middle = window.getHeight() / 2;
        // While reading, no bar or slider lies over the page.
        touch(width / 2, middle);
        Support.await(() -> !reader.getSupportActionBar().isShowing() && shownSliders(window, new ArrayList<>()).isEmpty());
        // Step 2 begins at the 14th character of node 5.
        touch(width - 5, middle);
        touch(width - 5, middle);
        Support.await(() -> "javascript:bqReader.main.gotoStepByStep(2);".equals(shadowOf(current).getLastEvaluatedJavascript()));
        bridge.setCurrentStepNodeLocation(request, 5, "5", 14);
        shadowOf(Looper.getMainLooper()).idle();
        // A tap in the middle shows one slider; before the pages are counted it goes by percent.
        touch(width / 2, middle);
        List<SeekBar> sliders = shownSliders(window, new ArrayList<>());
        assertEquals(1, sliders.size());
        SeekBar seek = sliders.get(0);
        // The pages have not been counted yet, so the slider spans 0 to 100 percent.
        assertEquals(100, seek.getMax());
        // The percent for step 2, the chapter's third page. It is checked again after going back.
        int page3 = seek.getProgress();
        int[] at = new int[2];
        seek.getLocationInWindow(at);
        // The track runs between the slider's paddings, so a drag from its left end to a quarter
        // of that span asks for about 25 percent.
        float y = at[1] + seek.getHeight() / 2f;
        float left = at[0] + seek.getPaddingLeft();
        float right = at[0] + seek.getWidth() - seek.getPaddingRight();
        // Dragged to a quarter of the book, the slider opens the middle of the first chapter.
        int before = request;
        touch(left, y, left + (right - left) / 4, y);
        int dragged = seek.getProgress();
        // Seeking loads the chapter again under a new request id, which is how the wait tells the
        // new load from the old one.
        Support.await(() -> !shadowOf(current).getLastLoadDataWithBaseURL().data.contains("init(false," + before + ","));
        // The bridge picks the step for the asked-for percent, somewhere past step 10 in the
        // chapter.
        int seeked = layOut(38, -1, STEP);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("step " + seeked, seeked > 10);
        // The slider shows the book's percent of that page, where it was left.
        assertTrue(seek.getProgress() + " after " + dragged, Math.abs(seek.getProgress() - dragged) <= 2);
        assertEquals("javascript:bqReader.main.gotoStepByStep(" + seeked + ");", shadowOf(current).getLastEvaluatedJavascript());
        // Its back button opens the chapter again at that node and offset; the script reports where they lie in pixels.
        View back = reader.findViewById(Id.epubr_viewer_previous_position_button);
        assertTrue(back.isShown());
        back.getLocationInWindow(at);
        touch(at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f);
        // The new load asks for a node place (chapterPosType 4) with the node and offset reported
        // for step 2, and the back button is hidden once it is used.
        Support.await(() -> !back.isShown() && shadowOf((WebView) reader.findViewById(Id.epubr_viewer_webview_curr))
                .getLastLoadDataWithBaseURL().data.contains("chapterPosType:4, initialNodeLoc:\"5\", initialNodeOffset:14"));
        // With 500 px steps, the script's answer of 2*500+30 = 1030 px falls in step 1030/500 = 2.
        assertEquals(2, layOut(38, 2 * STEP + 30, STEP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:bqReader.main.gotoStepByStep(2);", shadowOf(current).getLastEvaluatedJavascript());
        // Back on step 2, the slider shows the same percent it showed there before.
        assertEquals(page3, seek.getProgress());
        // Another tap in the middle hides the bar.
        touch(width / 2, middle);
        Support.await(() -> shownSliders(window, new ArrayList<>()).isEmpty());
    }

    @Test
    public void aReopenedBookShowsThePageLeftAndSendsItsReadingPoint() throws Exception {
        open(38);
        // Counting gives 38+1 = 39 pages, so from here the slider goes by page.
        count(38, 1);
        int width = reader.getWindow().getDecorView().getWidth();
        for (int i = 0; i < 5; i++) {
            bridge.onClickOnReader(width - 5, 200);
        }
        // Five edge taps reach step 5.
        Support.await(() -> "javascript:bqReader.main.gotoStepByStep(5);".equals(shadowOf(current).getLastEvaluatedJavascript()));
        // The script reports the node at the top of each step it shows.
        bridge.setCurrentStepNodeLocation(request, 12, "12", 40);
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        // The restarted activity reloads the book from its stored state.
        assertTrue(start().contains("Looking Up"));
        // The bridge restores step 5, which was kept when the activity was destroyed.
        assertEquals(5, layOut(38, -1, STEP));
        // With the pages counted, the slider goes by page; the last is the second chapter's. Left there
        // and opened again, the book shows that chapter.
        SeekBar seek = (SeekBar) reader.findViewById(Id.epubr_viewer_bottombar_seek_page);
        // With 39 pages counted, the slider's range is 0 to 38, one position per page.
        assertEquals(38, seek.getMax());
        Support.await(() -> seek.getProgress() == 5);
        // A drag is simulated as start, move and stop, because the jump happens when the drag
        // ends.
        shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
        seek.setProgress(38);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        Support.await(() -> shadowOf((WebView) reader.findViewById(Id.epubr_viewer_webview_curr)).getLastLoadDataWithBaseURL().data.contains("The Moon"));
        layOut(1, -1, STEP);
        Support.await(() -> reader.getPageLocation().isLoaded());
        // A node must be reported in the second chapter for the reading point to name it.
        bridge.setCurrentStepNodeLocation(request, 0, "0", 0);
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        assertTrue(start().contains("The Moon"));
        // The server that Support runs receives the book's metadata. Its lastLinkRead names the
        // second chapter's file, and its percentage is above zero.
        Support.await(() -> Support.server().getMetadata(book.getIsbn()) != null
                && Support.server().getMetadata(book.getIsbn()).optString("lastLinkRead").startsWith("OEBPS/Text/ch2.xhtml")
                && Support.server().getMetadata(book.getIsbn()).getDouble("readingPercentage") > 0);
    }

    @Test
    public void aReadingPointGoesThroughTheShopByItsNodePathToADeviceWithoutOne() throws Exception {
        StringBuilder body = new StringBuilder();
        // 400 paragraphs make the chapter long enough to have a step 20 and an inner node at its
        // top.
        for (int i = 0; i < 400; i++) {
            body.append("<p>Paragraph ").append(i).append(" of the harbour, where the <i>keeper</i> walks at night.</p>");
        }
        // The chapter's script, at step 20, reports the node at the top of the page.
        String[] read = ReaderScriptsTest.run(ReaderScriptsTest.reflowable(body.toString(), "EpubReaderToReadReflowable", STEP,
                "bqReader.main.gotoStepByStep(20);"));
        // The first record from the real script carries the chapter's page count as its fifth
        // value.
        int pages = new JSONArray(read[0]).getInt(4);
        // The second record is the node the script reported at step 20. Its values 2, 3 and 4 are
        // passed to the bridge below.
        JSONArray node = new JSONArray(read[1]);
        open(pages);
        count(pages, 1);
        int width = reader.getWindow().getDecorView().getWidth();
        for (int i = 0; i < 20; i++) {
            bridge.onClickOnReader(width - 5, 200);
        }
        Support.await(() -> "javascript:bqReader.main.gotoStepByStep(20);".equals(shadowOf(current).getLastEvaluatedJavascript()));
        bridge.setCurrentStepNodeLocation(request, node.getInt(2), node.getString(3), node.getInt(4));
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        start();
        // The reading point is sent as the chapter file plus a point() path of node indexes and an
        // offset, built from the reported node.
        Support.await(() -> Support.server().getMetadata(book.getIsbn()) != null && Support.server().getMetadata(book.getIsbn())
                .optString("lastLinkRead").matches("OEBPS/Text/ch1\\.xhtml#point\\(/1(/[1-9][0-9]*)+:[0-9]+\\)"));
        // Another device, which never read the book, is offered that point; Confirm opens its page.
        screen.pause().stop().destroy();
        // Resets the entry to a state with nothing read, as on a device that never opened the
        // book, and saves it. The server's point then differs from the local one.
        book.getEpubState().getEntry().setEntry(0, new Date(0), 0, null, 0, 0, false);
        book.saveUsageState(RuntimeEnvironment.getApplication());
        start();
        layOut(pages, -1, STEP);
        String question = reader.getString(StringResources.confirm_reading_point_changed);
        Support.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && question.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After Confirm, chapter 0 is loaded with a position object that names a node by
        // initialNodeLoc. That object is captured to be given to the real script.
        Pattern asked = Pattern.compile("init\\(false,\\d+,0,[^{]*(\\{[^}]*initialNodeLoc[^}]*\\})");
        WebView shown = (WebView) reader.findViewById(Id.epubr_viewer_webview_curr);
        Support.await(() -> asked.matcher(shadowOf(shown).getLastLoadDataWithBaseURL().data).find());
        Matcher position = asked.matcher(shadowOf(shown).getLastLoadDataWithBaseURL().data);
        assertTrue(position.find());
        // The script finds that place in the chapter, and the bridge turns it into the step.
        String[] placed = ReaderScriptsTest.run(ReaderScriptsTest.reflowable(body.toString(), "EpubReaderToReadReflowable", STEP,
                "bqReader.main.position = " + position.group(1) + "; bqReader.main.layoutAndShow();"));
        // The bridge turns that pixel place back into step 20, the one read on the first device.
        assertEquals(20, layOut(pages, new JSONArray(placed[1]).getInt(9), STEP));
    }

    @Test
    public void theViewersBarShowsEachPageShownInTheBook() {
        open(38);
        View bar = reader.findViewById(BaseViewerIds.activity_viewer_bottom_bar);
        TextView page = (TextView) bar.findViewById(com.beldaza.bqviewercontrols.ViewIds.main_text);
        TextView read = (TextView) reader.findViewById(BaseViewerIds.activity_viewer_reading_info_text_percentage_read);
        TextView left = (TextView) reader.findViewById(BaseViewerIds.activity_viewer_reading_info_text_remaining_pages);
        int width = reader.getWindow().getDecorView().getWidth();
        // While the pages are counted, a page turn leaves the bar as it is.
        bridge.onClickOnReader(width - 5, 200);
        Support.await(() -> "javascript:bqReader.main.gotoStepByStep(1);".equals(shadowOf(current).getLastEvaluatedJavascript()));
        assertEquals("", page.getText().toString());
        count(38, 1);
        for (int i = 0; i < 4; i++) {
            bridge.onClickOnReader(width - 5, 200);
        }
        Support.await(() -> "javascript:bqReader.main.gotoStepByStep(5);".equals(shadowOf(current).getLastEvaluatedJavascript()));
        // At step 5 of 39 pages: page 5+1 = 6, 5/39 is about 12.8 percent and shown as 12%, and
        // 39-5 = 34 pages are left.
        assertEquals("6 / 39", page.getText().toString());
        assertTrue(read.getText().toString(), read.getText().toString().startsWith("12%"));
        assertTrue(left.getText().toString(), left.getText().toString().contains("34"));
        // The second chapter's first page is the book's last.
        reader.openChapter(1, 0);
        Support.await(() -> shadowOf((WebView) reader.findViewById(Id.epubr_viewer_webview_curr)).getLastLoadDataWithBaseURL().data.contains("The Moon"));
        layOut(1, -1, STEP);
        // The second chapter's single page is page 39 of 39.
        Support.await(() -> "39 / 39".equals(page.getText().toString()));
    }

    @Test
    public void aFixedLayoutBookShowsItsPagesWholeAndTurnsThem() {
        Support.login();
        // The second argument asks Support for a fixed-layout book, which the reader shows with
        // EpubReaderToReadPrePaged.
        book = Support.download(Support.own("9780000000127", true));
        BookOpener.openBook(RuntimeEnvironment.getApplication(), book);
        reader = Robolectric.buildActivity(EpubActivity.class).setup().get();
        current = (WebView) reader.findViewById(Id.epubr_viewer_webview_curr);
        Support.await(() -> shadowOf(current).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(current).getLastLoadDataWithBaseURL().data.contains("new EpubReaderToReadPrePaged()"));
        // The page script reports one page, scaled to fit.
        layOut(1, -1, 0.5f);
        Support.await(() -> ((com.beldaza.reader.core.view.epubr.EpubWebView) current).isInteractive());
        bridge.onClickOnReader(reader.getWindow().getDecorView().getWidth() - 5, 200);
        // With one page per chapter, an edge tap moves on to entry 1.
        Support.await(() -> reader.getPageLocation().getEntry().getIndex() == 1);
    }

    @Test
    public void searchFindsTheWordsChapterByChapterAndOpensAResult() throws Exception {
        open();
        List<String> found = new ArrayList<>();
        List<SearchResult> results = new ArrayList<>();
        // Searches the book's chapters for "moon".
        TextSearchParser search = new TextSearchParser(reader, book.getDownloadState(), reader, "moon", new PageNodes(reader, book));
        search.setListener(new SearchListener() {
            @Override
            public void onFinished() {
                found.add("done");
            }

            @Override
            public void onSearchResult(SearchResult result) {
                found.add(result.getChapter().getTitle() + ":" + result.getMatches().size());
                results.add(result);
            }
        });
        search.startParsing();
        // What the search script reports of each chapter's document.
        Field field = SearchParser.class.getDeclaredField("webView");
        field.setAccessible(true);
        ParserJsInterface page = (ParserJsInterface) shadowOf((WebView) field.get(search)).getJavascriptInterface("Android");
        int fed = 0;
        String[][] chapters = {{"Looking Up", "Find a dark place and wait ten minutes."}, {"The Moon", "The moon is the easiest target."}};
        for (String[] chapter : chapters) {
            // Stops feeding chapters once the parser reports that it has finished.
            if (found.contains("done")) {
                break;
            }
            // Each chapter is fed as its document and body, then each text as a p element holding
            // a text node. The two gotoParent calls climb back out of the text and the p.
            page.addDocumentAndBody("");
            for (String text : chapter) {
                page.addElement("p", "");
                page.addTextNode(text);
                page.gotoParent();
                page.gotoParent();
            }
            page.finishParse();
            // The parser reports each chapter before it moves on, so the next chapter is fed only
            // after this one's result has arrived.
            int before = fed++;
            Support.await(() -> found.size() > before);
        }
        Support.await(() -> found.contains("done"));
        // "Looking Up" has no match. "The Moon" has 2: its title and "The moon is...", so matching
        // ignores case.
        assertEquals("[Looking Up:0, The Moon:2, done]", found.toString());
        // A result opens its chapter.
        reader.onChapterSelected((SearchMatch) results.get(1).getMatches().getFirst());
        Support.await(() -> reader.getPageLocation().getEntry().getIndex() == 1);
    }

    @Test
    public void aTappedSearchResultShowsAndKeepsThePageOfItsMatch() throws Exception {
        // A chapter whose word comes early on, while the match tapped lies further on in a node of its own.
        String far = "The far lantern.";
        // The first paragraph's "lantern" is the chapter's first match by text. The far one sits
        // after paragraph 40, in its own p with id far.
        StringBuilder body = new StringBuilder("<p>A lantern hangs by the door.</p>");
        for (int i = 0; i < 70; i++) {
            body.append("<p>Paragraph ").append(i).append(" of the harbour, where the keeper walks at night.</p>");
            body.append(i == 40 ? "<p id='far'>" + far + "</p>" : "");
        }
        // The page count comes from running the real script on the same body with no extra call.
        int pages = new JSONArray(ReaderScriptsTest.run(ReaderScriptsTest.reflowable(body.toString(), "EpubReaderToReadReflowable", STEP, ""))[0]).getInt(4);
        open(pages);
        SearchResult result = new SearchResult(null, book.getDownloadState().getChapter(0), null);
        // Marks "lantern" in the far text: "The far lantern." has it at 8 to 8+7 = 15.
        result.addMatch(null, far.indexOf("lantern"), far.indexOf("lantern") + 7, far);
        int before = request;
        reader.onChapterSelected((SearchMatch) result.getMatches().getFirst());
        Support.await(() -> !shadowOf(current).getLastLoadDataWithBaseURL().data.contains("init(false," + before + ","));
        // The script finds no node by the match's text, so it asks for the chapter's start.
        layOut(pages, 0, STEP);
        shadowOf(Looper.getMainLooper()).idle();
        // The reader's call goes to the chapter's script, which marks the match and reports its place:
        // that of the far paragraph's text.
        String call = shadowOf(current).getLastEvaluatedJavascript();
        assertTrue(call, call.contains("showResultTextSearch("));
        List<Integer> offsets = new ArrayList<>();
        // Runs the real script. It first logs the far text's left edge plus scrollX as a nodeId
        // record, then makes the reader's call, which logs the place of the match it marks.
        for (String recorded : ReaderScriptsTest.run(ReaderScriptsTest.reflowable(body.toString(), "EpubReaderToReadReflowable", STEP,
                "var text = document.createRange(); text.selectNodeContents(document.getElementById('far').firstChild);"
                + " bqLog('nodeId', 0, text.getClientRects()[0].left + window.scrollX);" + call.substring("javascript:".length())))) {
            JSONArray called = new JSONArray(recorded);
            if ("nodeId".equals(called.getString(0))) {
                offsets.add(called.getInt(2));
            }
        }
        // One record is the test's own and one comes from the reader's call, so both name the far
        // paragraph's text.
        assertEquals(2, offsets.size());
        int offset = offsets.get(1);
        // Both offsets fall in the same step, so the marked match is the far one and not the first
        // paragraph's.
        assertEquals(offsets.get(0) / STEP, offset / STEP);
        int step = offset / STEP;
        // The match lies inside the chapter, neither on its first page nor on its last.
        assertTrue("step of the match: " + step, step > 0 && step < pages - 1);
        // The bridge turns the reported pixel offset into a step and asks the script to show it.
        bridge.gotoStepByNodeId(request, offset);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:bqReader.main.gotoStepByStep(" + step + ");", shadowOf(current).getLastEvaluatedJavascript());
        // The next tap turns to the page after it.
        bridge.onClickOnReader(reader.getWindow().getDecorView().getWidth() - 5, 200);
        Support.await(() -> ("javascript:bqReader.main.gotoStepByStep(" + (step + 1) + ");").equals(shadowOf(current).getLastEvaluatedJavascript()));
    }
}

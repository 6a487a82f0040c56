/*
 * Drives the PDF viewer activity under Robolectric. Most tests log in, own and download one book
 * through Support, and open it with BookOpener, so the viewer activity built next has that book to
 * show. Because the document loads asynchronously, these tests wait with Support.await until the
 * bottom bar reports two pages. They then act on the PDFReader in the viewer container and check
 * its page number, the bar text or the drawn pixels. Other tests hand the viewer a movie path, a
 * settings result or an uncaught exception and check the intent or result it leaves. The last test
 * skips the viewer and passes kept page records from FileTrackerStore through MetadataSaver to the
 * test server.
 */
package com.beldaza.reader.viewers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.beldaza.reader.Support;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.ReadingProgress;
import com.beldaza.reader.core.reading.BookLoader;
import com.beldaza.reader.core.reading.InstallSecurity;
import com.beldaza.reader.opener.BookOpener;
import com.beldaza.reader.viewers.baseviewer.activities.ViewerSettingsActivity;
import com.beldaza.reader.viewers.pdfviewer.activities.PDFViewerActivity;
import com.beldaza.bqviewercontrols.BottomBarView;
import com.radaee.pdf.Global;
import com.radaee.reader.PDFReader;
import com.beldaza.reader.core.model.ReaderSettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldaza.readingstats.PageRecord;
import com.beldaza.reader.viewers.pdfviewer.tracking.FileTrackerStore;
import com.beldaza.reader.viewers.pdfviewer.tracking.MetadataSaver;
import com.beldaza.reader.viewers.pdfviewer.tracking.UploadedRecordsCleaner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A PDF is read page by page and its place kept; reading records are uploaded; a crash ends the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

    @Test
    public void encryptedPdfOpensFlipsAndUploadsItsReadingRecords() {
        Support.login();
        Book book = Support.download(Support.own("9780000000073", false));
        // The app's own licence check refuses PDFs; the viewer is started behind it.
        assertNull(BookOpener.openBook(RuntimeEnvironment.getApplication(), book));
        // setup() runs create, start, resume and visible, so the viewer begins loading the book
        // that openBook has just prepared.
        ActivityController<PDFViewerActivity> controller = Robolectric.buildActivity(PDFViewerActivity.class).setup();
        PDFViewerActivity viewer = controller.get();
        BottomBarView bar = (BottomBarView) viewer.findViewById(ViewIds.activity_viewer_bottom_bar);
        // The page count is known only after the document loads, and waiting for 2 keeps the page
        // moves below inside the two-page file.
        Support.await(() -> bar.getNumberOfPages() == 2);

        PDFReader reader = (PDFReader) viewer.findViewById(ViewIds.activity_viewer_container);
        // The reader counts pages from zero and the bar from one, so page index 1 shows as 2 / 2.
        reader.PDFGotoPage(1);
        assertEquals("2 / 2", ((TextView) bar.findViewById(com.beldaza.reader.R.id.main_text)).getText().toString());
        // The slider goes back to the first page.
        SeekBar slider = (SeekBar) bar.findViewById(com.beldaza.reader.R.id.seek_page);
        // The listener is driven by hand around setProgress, as a drag would do it, and progress 0
        // maps to page index 0.
        shadowOf(slider).getOnSeekBarChangeListener().onStartTrackingTouch(slider);
        slider.setProgress(0);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(0, reader.getPageNo());
        // Moving back to index 1 before pausing makes the saved position differ from the starting
        // page 0.
        reader.PDFGotoPage(1);
        // Night mode is carried into the PDF library's static dark_mode flag, which outlives this
        // activity.
        viewer.setReadingMode(ReaderSettings.NIGHT);
        assertTrue(Global.dark_mode);
        // Pausing writes the reading position back to the book, and the assert reads it straight
        // after.
        controller.pause();
        assertEquals(1, ((ReadingProgress) book.getReadingProgress()).getPosition());
        // Destroying the first activity makes the second one below a fresh instance with no state
        // carried in memory.
        controller.stop().destroy();

        // Opened again, it shows the page it was left at.
        PDFViewerActivity again = Robolectric.buildActivity(PDFViewerActivity.class).setup().get();
        BottomBarView againBar = (BottomBarView) again.findViewById(ViewIds.activity_viewer_bottom_bar);
        Support.await(() -> againBar.getNumberOfPages() == 2);
        // The new activity gets no intent extras, so its page index 1 can only come from the saved
        // progress.
        assertEquals(1, ((PDFReader) again.findViewById(ViewIds.activity_viewer_container)).getPageNo());
        // The bar shows that page too.
        Support.await(() -> "2 / 2".equals(((TextView) againBar.findViewById(com.beldaza.reader.R.id.main_text)).getText().toString()));
    }

    @Test
    public void aReadingPointThatAnswersAfterTheViewerLeftIsIgnored() {
        Support.login();
        Book book = Support.download(Support.own("9780000000073", false));
        BookOpener.openBook(RuntimeEnvironment.getApplication(), book);
        // Unlike setup(), this stops at resume, so the activity can be paused and stopped while
        // its sync task is still pending.
        ActivityController<PDFViewerActivity> controller = Robolectric.buildActivity(PDFViewerActivity.class).create().start().resume();
        // The reading-point sync that the viewer started answers only after the viewer has stopped.
        BookLoader sync = (BookLoader) book.getActiveTask();
        controller.pause().stop();
        // finish(true) delivers a successful answer to an activity that has already stopped, and
        // the test passes if nothing throws up to destroy.
        sync.finish(true);
        controller.destroy();
    }

    @Test
    public void aTappedLinkInThePageOpensTheBrowser() {
        Support.login();
        BookOpener.openBook(RuntimeEnvironment.getApplication(), Support.download(Support.own("9780000000073", false)));
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class).setup().get();
        BottomBarView bar = (BottomBarView) viewer.findViewById(ViewIds.activity_viewer_bottom_bar);
        Support.await(() -> bar.getNumberOfPages() == 2);
        PDFReader reader = (PDFReader) viewer.findViewById(ViewIds.activity_viewer_container);
        // The page (420 x 595 points) is fitted to the view; its link lies 30 to 55 points above its foot.
        float fit = Math.min(reader.getWidth() / 420f, reader.getHeight() / 595f);
        // The first term is the vertical margin left when the width limits the fit, and 595 - 42
        // puts the tap 42 points above the foot, inside the link. For an 840 x 1400 view, fit is
        // min(2, 2.35) = 2, the margin is (1400 - 1190) / 2 = 105, and y = 105 + 553 * 2 = 1211.
        float y = (reader.getHeight() - 595 * fit) / 2 + (595 - 42) * fit;
        long now = android.os.SystemClock.uptimeMillis();
        // DOWN and then UP 50 ms later at the same point make a tap, not a drag.
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, reader.getWidth() / 2f, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, reader.getWidth() / 2f, y, 0));
        Intent[] started = new Intent[1];
        // The browser may start only after the tap is handled, so the next started activity is
        // polled; a one-element array holds it because the lambda cannot assign a local.
        Support.await(() -> (started[0] = shadowOf(viewer).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("https://shop.example.org/book/9780000000073", started[0].getDataString());
    }

    @Test
    public void aTappedMovieIsHandedToAnAppForItsTypeOrDroppedWhenNoneTakesIt() throws Exception {
        Support.login();
        BookOpener.openBook(RuntimeEnvironment.getApplication(), Support.download(Support.own("9780000000073", false)));
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class).setup().get();
        // Where the PDF reader puts an embedded movie before handing on its path.
        File movie = new File(viewer.getCacheDir(), "movie-1");
        Files.write(movie.toPath(), new byte[] {7});
        viewer.OnOpenMovie(movie.getPath());
        // The intent carries only a type and a URI, which leaves the choice of player to the
        // system.
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals("video/*", started.getType());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The app's provider serves the file to the app that opens it.
        try (Cursor found = viewer.getContentResolver().query(started.getData(), null, null, null, null)) {
            assertTrue(found.moveToFirst());
            // A SIZE of 1 matches the single byte written above, which shows the URI points at
            // that very file.
            assertEquals(1, found.getLong(found.getColumnIndex(OpenableColumns.SIZE)));
        }
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // as on a device with no video player.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        viewer.OnOpenMovie(movie.getPath());
        // The second open must absorb that failure, so the viewer stays open.
        assertFalse(viewer.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void theQuickSettingsLeadToTheTwoPageSettingOnATablet() {
        Support.login();
        BookOpener.openBook(RuntimeEnvironment.getApplication(), Support.download(Support.own("9780000000073", false)));
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class).setup().get();
        android.view.MenuItem settings = shadowOf(viewer).getOptionsMenu().findItem(com.beldaza.reader.viewers.baseviewer.BaseViewerIds.activity_baseviewer_menu_book_settings);
        // The book-settings item has an action view, so clicking it opens a popup, and that popup
        // is fetched as the latest one the app shows.
        android.support.v4.view.MenuItemCompat.getActionView(settings).performClick();
        android.view.View seeMore = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.beldaza.reader.viewers.baseviewer.BaseViewerIds.viewer_settings_action_provider_see_more_settings_layout);
        assertTrue(seeMore.isShown());
        seeMore.performClick();
        // The settings page opens with the viewer's column setting among its choices.
        Intent intent = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(ViewerSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The default of false makes the assert fail if the column-mode extra is missing.
        assertTrue(intent.getBooleanExtra(viewer.getString(com.beldaza.reader.R.string.pref_key_text_category_column_mode_boolean), false));
    }

    @Test
    public void plainPdfPagesTurnByTapAndSwipeAndZoom() {
        Support.login();
        // An install that gave the shop no key gets the file as it is, with no content key.
        Support.server().link(InstallSecurity.getInstallationId(), null);
        Book plain = Support.download(Support.own("9780000000073", false));
        // A null key and an empty key both count as no key.
        assertTrue(plain.getCek() == null || plain.getCek().isEmpty());
        BookOpener.openBook(RuntimeEnvironment.getApplication(), plain);
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class).setup().get();
        BottomBarView bar = (BottomBarView) viewer.findViewById(ViewIds.activity_viewer_bottom_bar);
        Support.await(() -> bar.getNumberOfPages() == 2);
        PDFReader reader = (PDFReader) viewer.findViewById(ViewIds.activity_viewer_container);
        // OnSingleTap takes screen coordinates, so the display width marks the right edge.
        int width = viewer.getResources().getDisplayMetrics().widthPixels;
        // A tap at the right edge turns forward, and the tap at x = 1 below turns back.
        viewer.OnSingleTap(width - 1, 100);
        assertEquals(1, reader.getPageNo());
        viewer.OnSingleTap(1, 100);
        assertEquals(0, reader.getPageNo());
        // A swipe to the left turns to the next page.
        long now = android.os.SystemClock.uptimeMillis();
        // x goes from 200 to 120 to 20 over 40 ms, a leftward drag of 180 pixels.
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 120, 100, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 20, 100, 0));
        // The turn may be animated, so the page number is polled.
        Support.await(() -> reader.getPageNo() == 1);
        assertEquals("2 / 2", ((TextView) bar.findViewById(com.beldaza.reader.R.id.main_text)).getText().toString());
        // A double tap in the middle zooms in.
        viewer.OnDoubleTap(width / 2, 100);
        // A scaleX above 1 shows the view itself was enlarged.
        assertTrue(reader.getScaleX() > 1);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onATabletInLandscapeTwoColumnsShowTwoPagesUntilTurnedOff() {
        Support.login();
        Context context = RuntimeEnvironment.getApplication();
        String twoColumns = context.getString(com.beldaza.reader.R.string.pref_key_text_category_column_mode_boolean);
        // commit writes synchronously, so the preference is in place before the viewer reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(twoColumns, true).commit();
        BookOpener.openBook(context, Support.download(Support.own("9780000000073", false)));
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class).setup().get();
        BottomBarView bar = (BottomBarView) viewer.findViewById(ViewIds.activity_viewer_bottom_bar);
        Support.await(() -> bar.getNumberOfPages() == 2);
        PDFReader reader = (PDFReader) viewer.findViewById(ViewIds.activity_viewer_container);
        // Two pages side by side reach the left edge, where one page in the middle leaves it empty.
        assertTrue(leftEdgeShown(reader));
        // The panel button opens the settings page for a result, and meanwhile the preference is
        // turned off as a user would turn it off there.
        viewer.onPanelButtonClicked();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(twoColumns, false).commit();
        // Returning RESULT_OK with columnModeChangedKey set makes the viewer read the preference
        // again and lay out a single page.
        shadowOf(viewer).receiveResult(shadowOf(viewer).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(ViewerSettingsActivity.columnModeChangedKey, true));
        assertFalse(leftEdgeShown(reader));
    }

    /**
     * Renders the reader offscreen and samples the pixel a tenth of the way in from the left at
     * mid height. A pixel that is not fully transparent means page content reaches that point. For
     * a 1280 x 800 reader the sample is at (128, 400).
     */
    private static boolean leftEdgeShown(PDFReader reader) {
        Bitmap shot = Bitmap.createBitmap(reader.getWidth(), reader.getHeight(), Bitmap.Config.ARGB_8888);
        reader.draw(new Canvas(shot));
        return Color.alpha(shot.getPixel(reader.getWidth() / 10, reader.getHeight() / 2)) != 0;
    }

    @Test
    public void aCrashInTheViewerEndsItWithTheBooksIsbn() throws Exception {
        Support.login();
        BookOpener.openBook(RuntimeEnvironment.getApplication(), Support.download(Support.own("9780000000073", false)));
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class).setup().get();
        // The worker calls the default handler directly instead of throwing, so the handler in
        // place at this point runs without a real thread dying.
        Thread worker = new Thread(() -> Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("broken page")));
        worker.start();
        // join makes sure the handler has run before the asserts read the activity.
        worker.join();
        assertTrue(viewer.isFinishing());
        // The result intent carries the open book's ISBN under error_isbn.
        assertEquals("9780000000073", shadowOf(viewer).getResultIntent().getStringExtra("error_isbn"));
    }

    @Test
    public void keptReadingRecordsAreUploadedOnceAndDropped() {
        Support.login();
        FileTrackerStore store = new FileTrackerStore(RuntimeEnvironment.getApplication());
        PageRecord record = new PageRecord();
        record.startPage(1000L, 1);
        record.addDuration(12.5);
        record.finishPage(2);
        // The records are kept under a different ISBN from the viewer tests' book, so only these
        // records are checked on the server.
        store.saveRecords("9780000000080", Collections.singletonList(record));
        // The cleaner gets the same store, so once the upload succeeds it can drop what was sent.
        new MetadataSaver(RuntimeEnvironment.getApplication()).syncWith(store.getAllEntries(), new UploadedRecordsCleaner(store));
        Support.await(() -> Support.server().getReadingRecords("9780000000080") != null);
        // A null entry list also counts as emptied.
        Support.await(() -> store.getAllEntries() == null || store.getAllEntries().isEmpty());
        // Exactly one record on the server shows the saved record was not sent twice.
        assertEquals(1, Support.server().getReadingRecords("9780000000080").length());
    }
}

/*
 * Shows a PDF book in a reader view and keeps its reading progress and page statistics. onResume
 * opens the book file as a stream and hands it to a background open task. When the document is
 * ready, onOpened attaches it to the reader and restores the saved page. It also starts a page
 * tracker. Page taps, slider moves and reader callbacks all go through the one-based currentPage.
 * onPause saves progress and tracking records and syncs them, and onDestroy releases the reader,
 * document and stream.
 */
package com.beldaza.reader.viewers.pdfviewer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.beldaza.bqviewercontrols.BottomBarView;
import com.beldaza.bqviewercontrols.SeekBarListener;
import com.beldaza.readingstats.PageTracker;
import com.beldaza.readingstats.ReadingTracker;
import com.beldaza.readingstats.RecordStore;
import com.beldaza.readingstats.SessionConfig;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.ReaderSettings;
import com.beldaza.reader.core.model.ReadingProgress;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.CrashReporter;
import com.beldaza.reader.viewers.baseviewer.activities.BaseViewerActivity;
import com.beldaza.reader.viewers.pdfviewer.LayoutIds;
import com.beldaza.reader.viewers.pdfviewer.StringIds;
import com.beldaza.reader.viewers.pdfviewer.ViewIds;
import com.beldaza.reader.viewers.pdfviewer.loader.PdfOpenListener;
import com.beldaza.reader.viewers.pdfviewer.loader.PdfOpenTask;
import com.beldaza.reader.viewers.pdfviewer.tracking.FileTrackerStore;
import com.beldaza.reader.viewers.pdfviewer.tracking.MetadataSaver;
import com.beldaza.reader.viewers.pdfviewer.tracking.UploadedRecordsCleaner;
import com.radaee.pdf.Document;
import com.radaee.pdf.Document.PDFStream;
import com.radaee.pdf.Global;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFReader;
import com.radaee.util.PDFAesEcbPkcs5PaddingStream;
import com.radaee.util.PDFFileStream;
import com.radaee.view.PDFVPage;
import com.radaee.view.PDFView;

import java.io.File;
import java.util.Date;
import java.util.Map;

public class PDFViewerActivity extends BaseViewerActivity implements SeekBarListener, PdfOpenListener,
        PDFReader.PDFReaderListener {

    /**
     * The PDFReader view found under the container id after the layout swap in onCreate.
     */
    private PDFReader reader;

    /**
     * Set only in onOpened. It is non-null only while an opened document is attached, and progress
     * code depends on that.
     */
    private Document document;
    private PDFStream stream;

    /**
     * The running open task. onPause cancels it if it has not finished.
     */
    private AsyncTask openTask;
    private ProgressBar loadingBar;

    private BottomBarView bottomBar2;

    /**
     * One-based page number; the reader API takes the zero-based index currentPage - 1.
     */
    private int currentPage = 1;
    /**
     * True after a jump to currentPage is requested, until the reader reports reaching that page.
     */
    private boolean pageJumpPending = false;

    private ReadingTracker tracker;
    private RecordStore store;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here and not in onOpened, so the store exists before any document loads. The
        // tracker loads from it and onPause writes to it.
        store = new FileTrackerStore(this);

        // Replaces the generic viewer container with the PDF reader layout
        restartHideTimer();

        // The PDF library is set up before the reader view is looked up or used.
        Global.Init(this, 1, "Example Publisher Ltd", "licensing@publisher.example", getString(StringIds.pdf_license));

        bottomBar2 = (BottomBarView) findViewById(ViewIds.activity_viewer_bottom_bar);
        bottomBar2.setBackButtonEnabled(false);
        bottomBar2.setBottomBarInteractionListener(this);

        bottomBar2.setBackButtonVisibility(false);

        loadingBar = (ProgressBar) findViewById(ViewIds.activity_viewer_loading_book_progress_bar);
        // This must follow the container swap above: the inflated PDF layout took over the
        // container id, so this lookup finds the PDFReader.
        reader = (PDFReader) findViewById(ViewIds.activity_viewer_container);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The activity is finishing, so no document is opened.
        if (isFinishing()) {
            return;
        }

        if (book != null && book.getFormat().equals("pdf")) {
            // Each resume reopens the book, so any document and stream from an earlier resume are
            // closed first.
            if (document != null) {
                reader.PDFClose();
                document.Close();
                document = null;
            }
            if (stream != null) {
                stream.close();
                stream = null;
            }
            File bookPath = book.getContentFile(this);
            String path = bookPath.getAbsolutePath();
            String passwd = book.getCek();
            // A blank or whitespace-only content key means the file is unencrypted and read
            // directly.
            if (passwd != null && !passwd.trim().equals("")) {
                stream = new PDFAesEcbPkcs5PaddingStream(path, passwd);
            } else {
                stream = new PDFFileStream(path);
            }
            stream.open();
            loadingBar.setVisibility(View.VISIBLE);
            // Opening runs off the main thread, and the result arrives in onOpened or onError.
            openTask = new PdfOpenTask(this).execute(stream);
            AnalyticsTracker.trackScreen(this, ShopConfig.getInstance(this), StringIds.analytics_screen_reader_pdf_main);
        } else {
            // A missing or non-PDF book ends the viewer at once.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean value = super.onCreateOptionsMenu(menu);

        // Search and metadata menu items are hidden for PDFs.
        setSearchItemVisible(false);
        setMetadataItemVisible(false);

        return value;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("current_page", currentPage);
    }

    @Override
    protected void initViews() {
        preferences = new Bundle();
        // Every flag here is true except beige reading mode.
        preferences.putBoolean(getString(StringIds.pref_key_brightness_float), true);
        preferences.putBoolean(getString(StringIds.pref_key_reading_mode_day_string), true);
        preferences.putBoolean(getString(StringIds.pref_key_reading_mode_night_string), true);
        preferences.putBoolean(getString(StringIds.pref_key_reading_mode_beige_string), false);
        preferences.putBoolean(getString(StringIds.pref_key_screen_category_orientation_blocked_boolean), true);
        preferences.putBoolean(getString(StringIds.pref_key_text_category_column_mode_boolean), true);
        preferences.putBoolean(getString(StringIds.pref_key_see_more_settings), true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (openTask != null && !openTask.isCancelled()) {
            openTask.cancel(true);
        }
        // Progress is saved only for an opened document with pages. This also keeps the percent
        // calculation from dividing by zero. For example, page 100 of 200 stores 50.0 percent and
        // position 99.
        if (document != null && document.GetPageCount() != 0) {
            book.setLastUseDate(new Date());
            ReadingProgress rp = (ReadingProgress) book.getReadingProgress();
            rp.markUpdated();
            rp.updatePercent(currentPage * 100.0f / document.GetPageCount());
            rp.setPosition(currentPage - 1);

            book.saveUsageState(this);

            // The page in view is flushed into the tracker before the tracker is written to the
            // store.
            tracker.flushPage();
            tracker.saveTo(store);
            // The reading records kept so far go to the server.
            Map entries = store.getAllEntries();
            if (entries != null && !entries.isEmpty()) {
                // The cleaner is built over the same store that the entries came from.
                new MetadataSaver(this).syncWith(entries, new UploadedRecordsCleaner(store));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes run in reverse of opening: the reader first, then the document it shows, then the
        // stream the document reads.
        if (reader != null) {
            reader.PDFClose();
            reader = null;
        }
        if (document != null) {
            document.Close();
            document = null;
        }
        if (stream != null) {
            stream.close();
            stream = null;
        }

        super.onDestroy();
    }

    @Override
    public void OnPageModified(int i) {
        //Not used
    }

    @Override
    public void OnPageChanged(int i) {
        // The reader reports zero-based pages. During a pending jump, pages reported on the way
        // are ignored until the target arrives. For example, a jump to page 50 skips i=10 and
        // accepts i=49.
        if (!pageJumpPending || i + 1 == currentPage) {
            setCurrentPage(i + 1);
            setCurrentPage(currentPage - 1, false);
            pageJumpPending = false;
            tracker.onPageChanged(currentPage);
        }
    }

    @Override
    public void OnAnnotClicked(PDFVPage pdfvPage, Page.Annotation annotation) {
        //Action for annotation clicked
        reader.PDFPerformAnnot();
    }

    @Override
    public void OnSelectEnd(String s) {
        //Not used
    }

    @Override
    public void OnOpenURI(String s) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
        } catch (ActivityNotFoundException e) {
            // No installed app can open this link, so it is dropped.
        }
    }

    @Override
    public void OnOpenJS(String s) {
        //Not used
    }

    @Override
    public void OnOpenMovie(String s) {
        openMedia(s, "video");
    }

    @Override
    public void OnOpenSound(int[] ints, String s) {
        StringBuilder sb = new StringBuilder();
        for (int i : ints){
            sb.append(i + ",");
        }
        openMedia(s, "audio");
    }

    @Override
    public void OnOpenAttachment(String s) {
        // An empty type makes openMedia take the MIME type from the content resolver.
        openMedia(s, "");
    }

    @Override
    public void OnOpen3D(String s) {
        //Not used
    }

    @Override
    public void OnSingleTap(float v, float v1) {
        onCenterTap(v, v1);
    }

    @Override
    public void OnLongPress(float v, float v1) {
        //Not used
    }

    @Override
    public void OnDoubleTap(float v, float v1) {
        onNonEdgeTouch(v, v1);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // The slider is zero-based, so slider position 0 is page 1.
        setCurrentPage(progress + 1);
    }

    @Override
    public void onSeekStop() {
        super.onSeekStop();
        // The bar's back button is hidden here; letting go of the slider jumps to its page.
        onBackClick();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // The flag is set before the jump so that OnPageChanged ignores the pages passed on the
        // way.
        pageJumpPending = true;
        reader.PDFGotoPage(currentPage - 1);
    }

    @Override
    public void onOpened(Document doc) {
        // The document is stored first because reloadContent returns early while document is null.
        document = doc;
        bottomBar2.setNumberOfPages(document.GetPageCount());
        reader.PDFOpen(document, false, this);
        // The same view mode is used by setColumnMode when column mode is off.
        reader.PDFSetView(3);
        loadingBar.setVisibility(View.GONE);

        applyReadingPreferences();

        // Sets currentPage from saved progress before the tracker is created, so the tracker
        // starts on the restored page.
        reloadContent();

        final int pageCount = document.GetPageCount();
        // Spreads the book's total reading time evenly over the pages. For example, 600000 over
        // 200 pages gives 3000.
        final long timePerPageMillis = (long) (book.getTotalReadingTime() / pageCount);

        tracker = new PageTracker(new SessionConfig(book.getIsbn(), pageCount, timePerPageMillis));
        tracker.loadFrom(store);
        tracker.onPageChanged(currentPage);
    }

    @Override
    protected void reloadContent() {
        // A reading point that arrives before the document is open, or after the viewer stopped,
        // waits for the next open.
        if (book == null || document == null) {
            return;
        }
        ReadingProgress rp = (ReadingProgress) book.getReadingProgress();
        float progress = rp.getPercentRead();
        int nPages = document.GetPageCount();
        // Turns the saved percentage into a page. For example, 50 percent of 200 pages rounds to
        // page 100, and 0 percent gives 0, which setCurrentPage raises to 1.
        setCurrentPage(Math.round((progress / 100) * nPages));

        PDFView view =  reader.PDFGetView();
        PDFView.PDFPos newPos = view.vGetNewPos();
        newPos.pageno = currentPage - 1;
        view.vSetPos(newPos, 0, 0);
    }

    @Override
    public void onError(String errorMsg) {
        // Any open failure ends the viewer the same way as a non-PDF book.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String orientationCrashEvent = "";

        // Leaves a crash-report breadcrumb with the screen name and an orientation label. The
        // label stays empty for other orientations.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationCrashEvent = getString(StringIds.analytics_user_timing_app_orientation_portrait);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationCrashEvent = getString(StringIds.analytics_user_timing_app_orientation_landscape);
        }

        CrashReporter.leaveBreadcrumb(getString(StringIds.analytics_screen_reader_pdf_main)
                + " - Rotated from " + orientationCrashEvent);
    }

    @Override
    public void onFontFamilyChanged() {
        //Not used
    }

    @Override
    public void onFontSizeChanged() {
        //Not used
    }

    @Override
    public void onPageTransitionChanged() {
        //Not used
    }

    @Override
    public void setReadingMode(ReaderSettings settings) {
        // Dark mode is on only for the "night" key; every other reading mode turns it off.
        Global.dark_mode = settings.getKey().equals("night");
        // The view is redrawn and laid out again so the new mode shows at once.
        reader.invalidate();
        reader.requestLayout();
    }

    @Override
    protected void setColumnMode(boolean enabled) {
        reader.PDFSetView(enabled ? 4 : 3);
    }

    @Override
    protected void applyTextLayout() {
        //Not used
    }

    @Override
    protected void onNextPage() {
        super.onNextPage();
        setCurrentPage(currentPage + 1);

        // Stops at the last page. For example, with 200 pages, moving forward from 200 gives 201,
        // which is brought back to 200.
        if (currentPage > document.GetPageCount()) {

            setCurrentPage(document.GetPageCount());
        }

        loadBook();
    }

    @Override
    protected void onPreviousPage() {
        super.onPreviousPage();
        // Going back from page 1 stays on page 1, because setCurrentPage raises anything below 1.
        setCurrentPage(currentPage - 1);
        loadBook();
    }

    @Override
    protected void onPageDrag(float xFactor, float yFactor) {
        if (reader != null){
            // Each drag raises the current scale by one zoom step, anchored at the given factors.
            reader.PDFSetScale(reader.PDFGetScale() + Global.zoomStep, xFactor, yFactor);
        }
    }

    private void loadBook() {
        // Moves the reader to the zero-based page, then passes that same index to the two-argument
        // setCurrentPage overload.
        reader.PDFGotoPage(currentPage - 1);
        setCurrentPage(currentPage - 1, false);
    }

    private void setCurrentPage(int pageNumber) {
        // Any value below 1, including 0 and negatives, becomes page 1.
        currentPage = pageNumber >= 1 ? pageNumber : 1;
    }

    private void openMedia(String path, String type){
        final File file = new File(path);

        // The file is in this app's cache: another app reads it through the app's file provider.
        final Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".files", file);
        final Intent sndIntent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, type.isEmpty() ? getContentResolver().getType(uri) : type + "/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(sndIntent);
        } catch (ActivityNotFoundException e) {
            // No installed app can open this file, so it is dropped.
        }
    }

    private void restartHideTimer() {
        View v = findViewById(ViewIds.activity_viewer_container);
        // The id and child index are kept so the new view takes the old one's place and id lookups
        // still find it.
        int id = v.getId();
        ViewGroup parent = (ViewGroup) v.getParent();
        int i = parent.indexOfChild(v);
        parent.removeView(v);
        // Inflated without attaching, so the view can be inserted at the old index below.
        v = getLayoutInflater().inflate(LayoutIds.activity_pdfviewer, parent, false);
        v.setId(id);
        parent.addView(v, i);
    }
}

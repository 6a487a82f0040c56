/*
 * Runs the EPUB reader on top of EpubReaderActivity. initViews builds a preferences bundle,
 * inflates an EpubReaderView into the viewer container and moves the reader's own bottom bar into
 * the place of the base bar. reloadContent then starts the reader. Page turns, layout, font,
 * reading-mode and transition changes are passed to the EpubReaderController returned by
 * readerView.getEpubReaderAreaMgr(), but only once readerView.isStarted() is true, so changes made
 * before the start reach only the base class. Search and metadata fragments go into one back-stack
 * container. Their selection callbacks pop the top fragment and then navigate the read mode to the
 * chosen place. onDestroy releases the reader view.
 */
package com.beldaza.reader.viewers.epubviewer.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.LocationEntry;
import com.beldaza.reader.core.model.PositionEntry;
import com.beldaza.reader.core.model.ReaderSettings;
import com.beldaza.reader.core.reading.search.SearchMatch;
import com.beldaza.reader.core.view.epubr.EpubReaderBottomBar;
import com.beldaza.reader.core.view.epubr.EpubReaderController;
import com.beldaza.reader.core.view.epubr.EpubReaderView;
import com.beldaza.reader.core.view.epubr.position.Position;
import com.beldaza.reader.core.view.epubr.read.EpubWebViewToRead;
import com.beldaza.reader.core.view.epubr.read.OnNextPageListener;
import com.beldaza.reader.viewers.baseviewer.BaseViewerIds;
import com.beldaza.reader.viewers.baseviewer.search.ChapterInteractionListener;
import com.beldaza.reader.viewers.baseviewer.search.ChapterSelectListener;
import com.beldaza.reader.viewers.baseviewer.search.ViewerDataFragment;
import com.beldaza.reader.viewers.baseviewer.search.ViewerMetadataInteractionListener;
import com.beldaza.reader.viewers.baseviewer.search.ViewerSearchFragment;
import com.beldaza.reader.viewers.epubviewer.LayoutIds;
import com.beldaza.reader.viewers.epubviewer.StringIds;
import com.beldaza.reader.viewers.epubviewer.dialogs.NoteDialog;

/**
 * The EPUB reader as the app starts it: the book is the account's current book. Its fragments
 * (table of contents, notes, search) and the end of the book report back here.
 */
public class EpubActivity extends EpubReaderActivity implements ChapterInteractionListener,
        ViewerMetadataInteractionListener, ChapterSelectListener, OnNextPageListener {

    /**
     * Taken from the inflated reader view in initViews. It hides the base class's bottomBar field,
     * which is why super.bottomBar is used to name the bar it replaces.
     */
    EpubReaderBottomBar bottomBar;

    @Override
    protected void initViews() {
        // A new bundle each time the views are built. Every key below is stored under its resolved
        // preference string, not its resource id, with the value true.
        preferences = new Bundle();
        int[] keys = {StringIds.pref_key_brightness_float, StringIds.pref_key_reading_mode_day_string,
                StringIds.pref_key_reading_mode_night_string, StringIds.pref_key_reading_mode_beige_string,
                StringIds.pref_key_font_type_string, StringIds.pref_key_font_size_int,
                StringIds.pref_key_text_category_margins_string, StringIds.pref_key_text_category_line_spacing_string,
                StringIds.pref_key_text_category_alignment_string, StringIds.pref_key_text_category_column_mode_boolean,
                StringIds.pref_key_screen_category_page_transition_string,
                StringIds.pref_key_reading_info_category_book_title_boolean,
                StringIds.pref_key_reading_info_category_percentage_boolean,
                StringIds.pref_key_reading_info_category_pages_until_end_chapter_boolean};
        for (int key : keys) {
            preferences.putBoolean(getString(key), true);
        }
        // With attachToRoot false, inflate uses the container only for layout params and returns
        // the EpubReaderView itself, which the addView that follows attaches. With true, inflate
        // would return the container, and the cast would fail.
        ViewGroup container = (ViewGroup) findViewById(BaseViewerIds.activity_viewer_container);
        readerView = (EpubReaderView) getLayoutInflater().inflate(LayoutIds.activity_epub, container, false);
        container.addView(readerView);
        readerView.init(this);
        // A turn past the last page ends the book here.
        readerView.getEpubReaderAreaMgr().getReadMode().setUserGoNextPageListener(this);
        bottomBar = readerView.getEpubReaderBottomBar();
        // The reader's own bar, with its seek, takes the viewers' bar's place over the reading info.
        ViewGroup root = (ViewGroup) super.bottomBar.getParent();
        // The bar must leave readerView first, because addView throws IllegalStateException for a
        // view that already has a parent. Inserting it at the old bar's index with the old bar's
        // layout params puts it in the same slot. The old bar is made GONE rather than removed, so
        // super.bottomBar.getParent still finds root.
        readerView.removeView(bottomBar);
        root.addView(bottomBar, root.indexOfChild(super.bottomBar), super.bottomBar.getLayoutParams());
        super.bottomBar.setVisibility(View.GONE);
    }

    /** The reader's own bar is the one shown and hidden with the toolbars. */
    @Override
    protected void animateBottomBar(View bar, Animation.AnimationListener listener, boolean show) {
        // The bar and listener passed in by the base are ignored. The reader's bar is animated
        // instead, with a BarAnimationListener built from this activity and the show flag.
        super.animateBottomBar(bottomBar, new BarAnimationListener(this, show), show);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A search intent that reaches the running activity opens a new search fragment with the
        // SearchManager.QUERY extra. getStringExtra gives null when that extra is absent.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            showFragment(ViewerSearchFragment.newInstance(intent.getStringExtra(SearchManager.QUERY)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the book-metadata item opens a fragment here. Every item, that one included, still
        // goes to the base handler, and its result is returned.
        if (item.getItemId() == BaseViewerIds.activity_baseviewer_menu_book_metadata) {
            showFragment(ViewerDataFragment.newInstance(0));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each fragment replaces the one in the container and adds one back-stack entry, which Back or
     * closeFragments pops. commitAllowingStateLoss avoids the IllegalStateException that commit
     * throws after state is saved, for example when onNewIntent arrives. The cost is that the
     * transaction can be lost if the activity is then recreated.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(BaseViewerIds.activity_epub_reader_fragments_container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    private void closeFragments() {
        // Pops only the top entry, which is the fragment shown last. The pop is asynchronous, so
        // the navigation in the callers is started before the fragment is actually gone.
        getSupportFragmentManager().popBackStack();
    }

    /** The book is open: the reader starts at the saved reading point, with the pages counted before. */
    @Override
    protected void reloadContent() {
        // A null download state is the only case that calls loadContent. Any other state starts
        // the reader without loading.
        if (book.getDownloadState() == null) {
            book.loadContent(this);
        }
        setPage(getPagination().getPageCount());
        readerView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is saved while the reader has not started, for example when the activity pauses
        // before reloadContent has run. The area manager is told of the pause before saveProgress
        // runs.
        if (readerView.isStarted()) {
            readerView.getEpubReaderAreaMgr().onActivityPause();
            saveProgress();
        }
    }

    @Override
    protected void onDestroy() {
        // The reader view is released before super.onDestroy, while the activity is still intact.
        readerView.release();
        super.onDestroy();
    }

    /**
     * Looked up on every call rather than cached, so it is whichever web view the read mode holds
     * at that moment.
     */
    private EpubWebViewToRead currentWebView() {
        return readerView.getEpubReaderAreaMgr().getReadMode().getCurrWebView();
    }

    @Override
    protected void onNextPage() {
        // The base handling always runs first. The web view turns the page (true is forward, false
        // is back) only after the reader has started, so an earlier turn changes nothing in the
        // content.
        super.onNextPage();
        if (readerView.isStarted()) {
            currentWebView().turnPage(true);
        }
    }

    @Override
    protected void onPreviousPage() {
        super.onPreviousPage();
        if (readerView.isStarted()) {
            currentWebView().turnPage(false);
        }
    }

    /** A drag away from the edges: the web view's own touch controller turns the pages. */
    @Override
    protected void onPageDrag(float x, float y) {
    }

    @Override
    protected void setColumnMode(boolean columnMode) {
        // The flag is not read here. A column-mode change gets the same relayout as a font change.
        applyTextLayout();
    }

    @Override
    protected void applyTextLayout() {
        // Column mode, font family and font size all end here. Before the start they do nothing,
        // and after it applyReadMode(true) re-applies the read mode.
        if (readerView.isStarted()) {
            readerView.getEpubReaderAreaMgr().applyReadMode(true);
        }
    }

    @Override
    public void onFontFamilyChanged() {
        applyTextLayout();
    }

    @Override
    public void onFontSizeChanged() {
        applyTextLayout();
    }

    @Override
    public void setReadingMode(ReaderSettings mode) {
        // The background color changes at once, even before the start. The read-mode settings are
        // applied to the content only after the start.
        readerView.setBackgroundColor(getResources().getColor(mode.getColorResource()));
        if (readerView.isStarted()) {
            readerView.getEpubReaderAreaMgr().getReadMode().applySettings(mode);
        }
    }

    @Override
    public void onPageTransitionChanged() {
        if (readerView.isStarted()) {
            // A transition change calls updateReadMode, not the applyReadMode(true) used for text
            // layout.
            readerView.getEpubReaderAreaMgr().updateReadMode();
        }
    }

    @Override
    protected void showNoteDialog() {
        NoteDialog dialog = new NoteDialog(this);
        dialog.show();
        // The note is loaded after show, so the dialog is already showing when loadNote runs.
        dialog.loadNote();
    }

    /** Another book was downloaded and chosen: the reader starts again with it. */
    @Override
    public void openBook(Book book) {
        // The chosen book becomes the account's current book before recreate, so the new instance
        // opens it. The old instance still goes through onDestroy, which releases its reader view.
        AccountManager.getInstance().setBook(book);
        recreate();
    }

    @Override
    public void openChapter(int position, int firstVisibleChapterIndex) {
        closeFragments();
        // Goes to the selected chapter index at PercentPosition.ZERO.
        readerView.getEpubReaderAreaMgr().getReadMode().navigateToIndex(position, com.beldaza.reader.core.view.epubr.position.PercentPosition.ZERO, true);
    }

    @Override
    public void onMetadataItemSelected(LocationEntry metadata) {
        closeFragments();
        EpubReaderController controller = readerView.getEpubReaderAreaMgr();
        // The chapter comes from getPosition, and the spot inside it comes from Position.fromModel
        // applied to the same entry.
        controller.getReadMode().navigateToIndex(metadata.getPosition(), Position.fromModel(metadata), true);
    }

    @Override
    public void onChapterSelected(SearchMatch match) {
        closeFragments();
        // The match is found again in the chapter by its text, its offset in the node, the node's
        // text and the offset of the node.
        PositionEntry entry = new PositionEntry();
        // Example: with matchedText "the cat sat", start 4 and end 7, the entry gets the text
        // "cat", offset 4 in both offset places, the whole "the cat sat", and the current time as
        // its date.
        entry.setEntry(match.result.getChapter().getResourceIndex(), new java.util.Date(), match.matchedText
                .substring(match.start, match.end), match.start, match.start, match.matchedText);
        readerView.getEpubReaderAreaMgr().getReadMode().goToLocation(entry);
    }

    /** The reader turned past the last page: the bars show. */
    @Override
    public void onEpubFinished() {
        // Registered in initViews through setUserGoNextPageListener. Showing the toolbars is all
        // it does: nothing is saved or closed.
        showToolbars();
    }
}

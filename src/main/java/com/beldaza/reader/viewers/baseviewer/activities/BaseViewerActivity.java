/*
 * Base screen for reading a book: it owns the action bar, a bottom seek bar and the reading-info
 * views, and leaves page rendering, column mode and text layout to subclasses. On resume it takes
 * the current book from the account, opens it, applies the startup preferences from the shared
 * static Bundle, shows the toolbars and schedules them to hide; pause and stop undo these steps in
 * reverse. A Handler-posted runnable hides the toolbars after a delay, and a countdown timer runs
 * alongside the keep-screen-on window flag. Taps are split by horizontal position into previous
 * page, next page or toggling the toolbars. Settings changes come back through an activity result
 * that reapplies only the parts flagged as changed.
 */
package com.beldaza.reader.viewers.baseviewer.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldaza.bqviewercontrols.BottomBarView;
import com.beldaza.bqviewercontrols.SeekBarListener;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.ReaderPreferences;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.ViewUtil;
import com.beldaza.reader.viewers.baseviewer.BaseViewerDrawables;
import com.beldaza.reader.viewers.baseviewer.BaseViewerIds;
import com.beldaza.reader.viewers.baseviewer.BaseViewerLayouts;
import com.beldaza.reader.viewers.baseviewer.BaseViewerMenus;
import com.beldaza.reader.viewers.baseviewer.BookDownloadListener;
import com.beldaza.reader.viewers.baseviewer.BookDownloadedBroadcastReceiver;
import com.beldaza.reader.viewers.baseviewer.StringResIds;
import com.beldaza.reader.viewers.baseviewer.crash.CrashHandler;
import com.beldaza.reader.viewers.baseviewer.components.QuickSettingsActionProvider;
import com.beldaza.reader.viewers.baseviewer.components.QuickSettingsCallback;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class BaseViewerActivity extends AppCompatActivity implements SeekBarListener, BookDownloadListener, QuickSettingsCallback {
    //fragment visible key
    private static final String FRAGMENT_OVER_ACTIVITY_VISIBLE = "fragment_over_activity_visible";

    //Current Book
    protected Book book;
    /**
     * Static, so every instance of every subclass shares one Bundle; the code here only reads it
     * and always defaults a missing key to false.
     */
    protected static Bundle preferences;

    //Menu
    protected MenuItem searchItem;
    protected MenuItem metadataItem;
    protected MenuItem settingsItem;

    //Bottom Bar SeekBar
    protected BottomBarView bottomBar;
    private QuickSettingsActionProvider quickSettings;

    //Reading info (title, % read, remaining pages)
    private TextView titleView;
    private TextView percentageView;
    private TextView remainingPagesView;
    private ProgressBar progressBar;

    //Animate and hide bars
    private final long idleTimeoutMillis = 1000 * 60 * 5; //5minutes
    /**
     * Posted on the handler to hide the toolbars; its pendingAction flag is cleared by
     * scheduleHide and set by keepToolbarsShown.
     */
    protected PendingActionRunnable hideRunnable = new PendingActionRunnable(this);
    /**
     * Created during construction, so it posts to the thread that builds the activity, which is
     * where views may be touched.
     */
    protected Handler handler = new Handler();

    //Prevent sleep
    private CountDownTimer screenTimer = new KeepScreenOnTimer(this, idleTimeoutMillis, idleTimeoutMillis);
    //Visibility animation time
    private int shortAnimTime;
    //Downloaded Book Receiver
    private BookDownloadedBroadcastReceiver downloadReceiver;

    //Whether a fragment is shown over the activity
    private boolean fragmentVisible;

    //Back press tracking
    private boolean upRequested = false;

    /**
     * Track pending steps from the bottomBar
     */
    private ArrayList pendingSteps = new ArrayList();

    //Activity timing
    private long lastTimeMillis = 0;


    /**
     * Views must be looked up before initViews runs, because subclasses build on them; the saved
     * fragment flag only affects whether updateActionBar shows the book title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //check if a fragment is over the activity
        if (savedInstanceState != null) {
            fragmentVisible = savedInstanceState.getBoolean(FRAGMENT_OVER_ACTIVITY_VISIBLE);
        }

        // The window starts out of fullscreen, matching the visible toolbars that onResume shows.
        ViewUtil.exitFullscreen(getWindow());
        setContentView(BaseViewerLayouts.activity_base_viewer);

        bottomBar = (BottomBarView) findViewById(BaseViewerIds.activity_viewer_bottom_bar);
        bottomBar.setBottomBarInteractionListener(this);

        titleView = (TextView) findViewById(BaseViewerIds.activity_viewer_reading_info_title);
        percentageView = (TextView) findViewById(BaseViewerIds.activity_viewer_reading_info_text_percentage_read);
        remainingPagesView = (TextView) findViewById(BaseViewerIds.activity_viewer_reading_info_text_remaining_pages);
        progressBar = (ProgressBar) findViewById(BaseViewerIds.activity_viewer_reading_info_progress_bar);

        // The platform short animation time; animateBottomBar uses it directly or doubled.
        shortAnimTime = this.getResources().getInteger(android.R.integer.config_shortAnimTime);

        downloadReceiver = new BookDownloadedBroadcastReceiver(this);
        initViews();
        updateActionBar(fragmentVisible);
    }

    /**
     * The book is read again on every resume because onStop clears it; if getting the book throws
     * a NullPointerException the activity finishes at once and skips loading, preferences, the
     * receiver and timing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            book = AccountManager.getInstance().getBook();
            CrashHandler.install(book, this);
        } catch (NullPointerException e) {
            this.finish();
            return;
        }

        loadBook();
        applyStartupPreferences();
        restartHideTimer();

        //Register receiver. It will notify when the book has been downloaded
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, new IntentFilter("book-downloaded-event"));
        showToolbars();
        keepScreenOn();
        // Starts the timing span that onPause or onConfigurationChanged closes and reports.
        lastTimeMillis = Calendar.getInstance().getTimeInMillis();
    }

    private void loadBook() {
        if (book != null) {
            // Does nothing when there is no book, for example after onStop has cleared it.
            book.open(new ActivityMethodRunnable(this), null, this);
        }
    }

    /**
     * Runs again after each invalidateOptionsMenu call from onConfigurationChanged, so the stored
     * menu items and quickSettings are replaced by new ones each time.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(BaseViewerMenus.activity_base_viewer_menu, menu);

        metadataItem = menu.findItem(BaseViewerIds.activity_baseviewer_menu_book_metadata);
        settingsItem = menu.findItem(BaseViewerIds.activity_baseviewer_menu_book_settings);
        quickSettings = (QuickSettingsActionProvider) MenuItemCompat.getActionProvider(settingsItem);
        quickSettings.setEpubSettingsActionProviderListener(this);
        quickSettings.setCapacities(preferences);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchItem = menu.findItem(BaseViewerIds.activity_baseviewer_menu_book_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // A large maximum width lets the expanded search view take the whole action bar instead of
        // its default width.
        searchView.setMaxWidth(4000);

        searchView.setOnSearchClickListener(new SearchCloseClickListener(this, menu));
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchActionExpandListener(this, menu));

        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        // Reverses onResume: stops download notifications, clears the keep-screen-on flag and
        // reports the time since the last mark under the current orientation.
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        allowScreenOff();

        //record timing
        String orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? getString(StringResIds.analytics_user_timing_app_orientation_portrait) : getString(StringResIds.analytics_user_timing_app_orientation_landscape);
        long endTimeMillis = Calendar.getInstance().getTimeInMillis();
        AnalyticsTracker.trackTiming(this, ShopConfig.getInstance(this), orientation, lastTimeMillis, endTimeMillis);
        lastTimeMillis = endTimeMillis;
    }

    /**
     * Paired with CrashHandler.install in onResume; after this call, code that reads book (for
     * example onDismissed) must not run until the next resume.
     */
    @Override
    protected void onStop() {
        super.onStop();

        book = null;
        CrashHandler.uninstall();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the back event only when the press came from the action bar home button, which
        // sets upRequested before calling this method.
        if(upRequested) AnalyticsTracker.trackEvent(this, ShopConfig.getInstance(this), StringResIds.analytics_event_reader, StringResIds.analytics_event_reader_back_button, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu action first releases the screen-on lock and cancels a pending hide, so the
        // toolbars stay up while the menu is in use.
        allowScreenOff();
        cancelHide();
        boolean returnValue = true;

        int i = item.getItemId();
        if (i == android.R.id.home) {
            upRequested = true;
            this.onBackPressed();

        } else {
            if (i == BaseViewerIds.activity_baseviewer_menu_book_metadata) {
            } else if (i == BaseViewerIds.activity_baseviewer_menu_book_settings) {
            } else if (i == BaseViewerIds.activity_baseviewer_menu_book_search) {
            }
            // let super handle it
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //check if a fragment is over the current activity
        outState.putBoolean(FRAGMENT_OVER_ACTIVITY_VISIBLE, getSupportFragmentManager().findFragmentById(BaseViewerIds.activity_epub_reader_fragments_container) != null);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 is the request code used by onPanelButtonClicked to open ViewerSettingsActivity;
        // other results are ignored here.
        if (requestCode == 666) {
            if (resultCode == Activity.RESULT_OK) {
                boolean columnModeChanged, textChanged, transitionChanged;
                if (data != null) {
                    textChanged = data.getBooleanExtra(ViewerSettingsActivity.categoryTextChangedKey, false);
                    transitionChanged = data.getBooleanExtra(ViewerSettingsActivity.transitionChangedKey, false);
                    columnModeChanged = data.getBooleanExtra(ViewerSettingsActivity.columnModeChangedKey, false);
                } else {
                    textChanged = false;
                    transitionChanged = false;
                    columnModeChanged = false;
                }
                // Column mode is applied only on a non-phone layout in landscape; two columns are
                // used exactly when the library column count is 2.
                if (columnModeChanged && !ShopConfig.isPhoneLayout(this) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setColumnMode(User.getInstance().getLibrary().getColumnCount() == 2);
                }
                if (textChanged) {
                    applyTextLayout();
                }
                if (transitionChanged) {
                    onPageTransitionChanged();
                }
                updateReadingInfoVisibility();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open quick-settings popup is closed before the menu is rebuilt for the new
        // configuration.
        if (quickSettings != null) {
            quickSettings.closePopup();
        }
        invalidateOptionsMenu();

        //the elapsed time belongs to the previous orientation
        String orientation = "";
        // The labels are swapped on purpose: moving to landscape ends a span spent in portrait,
        // and the reverse.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = getString(StringResIds.analytics_user_timing_app_orientation_portrait);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = getString(StringResIds.analytics_user_timing_app_orientation_landscape);
        }

        // The book is opened again so the subclass can lay it out for the new configuration.
        loadBook();

        long endTimeMillis = Calendar.getInstance().getTimeInMillis();
        AnalyticsTracker.trackTiming(this, ShopConfig.getInstance(this), orientation, lastTimeMillis, endTimeMillis);
        lastTimeMillis = endTimeMillis;
    }

    private void restartHideTimer() {
        // Toolbars hide 4 seconds after they were last shown or used.
        scheduleHide(4000L);
    }

    /**
     * Removing the pending runnable first means only one hide is ever queued, and the new delay
     * replaces any earlier one.
     */
    public void scheduleHide(long delayMS) {
        handler.removeCallbacks(hideRunnable);
        hideRunnable.pendingAction = false;
        handler.postDelayed(hideRunnable, delayMS);
    }

    public void cancelHide() {
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Sets the flag on the already queued hide runnable without reposting it; the next
     * scheduleHide clears the flag again.
     */
    public void keepToolbarsShown() {
        hideRunnable.pendingAction = true;
    }

    public void showToolbars() {
        ActionBar actionBar = this.getSupportActionBar();
        // Acts only when the bar exists and is hidden, so repeated calls (for example from
        // onResume) do not replay the animation or the analytics event.
        if (actionBar != null && !actionBar.isShowing()) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);

            actionBar.setIcon(BaseViewerDrawables.ic_launcher);
            actionBar.show();
            ViewUtil.exitFullscreen(getWindow());

            animateBars(true);
            screenTimer.start();

            restartHideTimer();

            AnalyticsTracker.trackEvent(this, ShopConfig.getInstance(this), StringResIds.analytics_event_reader, StringResIds.analytics_event_reader_show_toolbars, null);
        }
    }


    public void hideToolbars() {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // An expanded search view is collapsed before the bars go away.
        this.collapseSearch(searchItem);
        ViewUtil.enterFullscreen(getWindow());

        animateBars(false);
        if (quickSettings != null) {
            quickSettings.closePopup();
        }
        screenTimer.start();
        // A hide may be queued from an earlier show; cancelling it stops a second hide from
        // firing.
        cancelHide();
    }

    private void animateBars(boolean show) {
        // The thin progress bar is visible only while the toolbars are hidden, and the other way
        // round.
        progressBar.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        animateBottomBar(bottomBar, new VisibilityAnimationListener(this, show), show);
    }

    /** Shows or hides the bar under the page with the toolbars; the listener ends the hiding. */
    protected void animateBottomBar(View bottomBar, Animation.AnimationListener listener, boolean show) {
        int bottomBarHeight = bottomBar.getHeight();
        if (show) {
            bottomBar.setVisibility(View.VISIBLE);
        }

        AnimationSet animationSet = new AnimationSet(false);
        // From KitKat the bar fades: showing lasts twice the short animation time and hiding has
        // zero duration, so it is immediate. Older versions slide it by its own height, for
        // example from 120 px below to 0 when showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animationSet.addAnimation(show ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0));
            animationSet.setDuration(show ? 2 * shortAnimTime : 0);
        } else {
            animationSet.addAnimation(new TranslateAnimation(0, 0, show ? bottomBarHeight : 0, show ? 0 : bottomBarHeight));
            animationSet.setDuration(shortAnimTime);
        }

        animationSet.setAnimationListener(listener);
        bottomBar.startAnimation(animationSet);
    }

    /**
     * Without an action bar this reports false, so toggleToolbars then always calls hideToolbars.
     */
    private boolean isToolbarsHidden() {
        return this.getSupportActionBar() != null && !this.getSupportActionBar().isShowing();
    }

    private void toggleToolbars() {
        if (this.isToolbarsHidden()) {
            this.showToolbars();
        } else {
            this.hideToolbars();
        }
    }

    public void setSearchItemVisible(boolean searchItemVisible) {
        setItemVisible(searchItem, searchItemVisible);
    }

    public void setMetadataItemVisible(boolean metadataItemVisible) {
        setItemVisible(metadataItem, metadataItemVisible);
    }

    /**
     * Menu items are null until onCreateOptionsMenu has run, so calls made earlier are ignored.
     */
    private void setItemVisible(MenuItem menuItem, boolean visible) {
        if (menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    @Override
    public void onSeekStart() {
        this.cancelHide();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only moves made by the user count: the toolbars are kept shown and each progress value
        // is stored in order; programmatic updates from setCurrentPage are ignored.
        if (fromUser) {
            keepToolbarsShown();
            pendingSteps.add(progress);
        }
    }

    @Override
    public void onSeekStop() {

    }

    /**
     * Undoing the slider move discards the recorded steps and lets the toolbars hide again.
     */
    @Override
    public void onBackClick() {
        this.restartHideTimer();

        AnalyticsTracker.trackEvent(this, ShopConfig.getInstance(this), StringResIds.analytics_event_reader, StringResIds.analytics_event_reader_change_step, StringResIds.analytics_event_reader_change_step_slider);
        pendingSteps.clear();
    }

    /**
     * pageCount must not be zero. For page 45 of 300 the percentage is 4500 / 300 = 15, shown as
     * "15% read" with 255 pages left; a negative index gives an empty percentage text.
     */
    protected void setCurrentPage(final int pageIndex, boolean animated) {
        bottomBar.setCurrentPage(pageIndex, animated);

        int pageCount = bottomBar.getNumberOfPages();
        int percentage = pageIndex * 100 / pageCount;

        String percentageText;
        if (percentage >= 0) {
            percentageText = String.valueOf(percentage) + "% " + getResources().getString(StringResIds.read);
        } else {
            percentageText = "";
        }
        percentageView.setText(percentageText);
        remainingPagesView.setText(String.format(getResources().getString(StringResIds.pages_finish_book_medium), pageCount - pageIndex));
        progressBar.setProgress(percentage);
    }

    /**
     * Sets the book title in the actionbar, or clears it
     */
    private void updateActionBar(boolean fragmentVisible) {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is shown only when a fragment covers the activity and a book is loaded;
            // otherwise it is cleared.
            if (fragmentVisible && book != null) {
                actionBar.setTitle(book.getTitle());
            } else {
                actionBar.setTitle("");
            }
        }
    }

    /**
     * The window flag keeps the display awake; the timer started next is cancelled by
     * allowScreenOff.
     */
    private void keepScreenOn() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        screenTimer.start();
    }

    private void allowScreenOff() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        screenTimer.cancel();
    }

    private void collapseSearch(MenuItem searchMenuItem) {
        if (searchMenuItem != null && searchMenuItem.isVisible()) {
            MenuItemCompat.collapseActionView(searchMenuItem);
        }
    }

    /**
     * Taps in the outer thirds turn pages through isEdgeTap; only the middle third toggles the
     * toolbars.
     */
    protected void onCenterTap(float x, float y) {
        if (!isEdgeTap(x, y, 1f / 3)) {
            this.toggleToolbars();
        }
    }

    /**
     * Uses a narrower 20% edge, so more of the screen counts as a page drag; an edge touch still
     * turns the page.
     */
    protected void onNonEdgeTouch(float x, float y) {
        if (!isEdgeTap(x, y, 0.2f)) {
            this.onPageDrag(x, y);
        }
    }

    /**
     * Besides returning a result, this turns the page itself. On a 1080 px wide screen with a rate
     * of one third, x up to 360 goes back, x from 720 goes forward, and anything between returns
     * false.
     */
    private boolean isEdgeTap(float x, float y, float tapRate) {
        boolean handled = true;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        if (x <= screenWidth * tapRate) {
            this.onPreviousPage();
        } else if (x >= screenWidth * (1 - tapRate)) {
            this.onNextPage();
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Runs on every resume; brightness and the orientation lock are applied only when their Bundle
     * flags are true.
     */
    private void applyStartupPreferences() {
        if (preferences != null) {
            ReaderPreferences readerPreferences = User.getInstance().getLibrary();
            if (preferences.getBoolean(this.getString(StringResIds.pref_key_brightness_float), false)) {
                setBrightness(readerPreferences.getBrightness());
            }
            //orientation blocked
            if (preferences.getBoolean(this.getString(StringResIds.pref_key_screen_category_orientation_blocked_boolean), false)) {
                // The library orientation value, minus one, is passed to setFontSizeLevel, which
                // applies it as a screen orientation.
                setFontSizeLevel(readerPreferences.getOrientation() - 1);
            }
            updateReadingInfoVisibility();
        }
    }

    /**
     * Each setting is applied only when its key is true in the shared Bundle; the reading mode is
     * applied if any of the day, night or beige flags is set.
     */
    protected void applyReadingPreferences() {
        if (preferences != null) {
            ReaderPreferences readerPreferences = User.getInstance().getLibrary();

            //transition
            if (preferences.getBoolean(this.getString(StringResIds.pref_key_screen_category_page_transition_string), false)) {
                onPageTransitionChanged();
            }
            //column mode
            if (preferences.getBoolean(this.getString(StringResIds.pref_key_text_category_column_mode_boolean), false)) {
                setColumnMode(readerPreferences.getColumnCount() == 2);
            }
            //reading mode
            if (preferences.getBoolean(this.getString(StringResIds.pref_key_reading_mode_day_string), false)
                    || preferences.getBoolean(this.getString(StringResIds.pref_key_reading_mode_night_string), false)
                    || preferences.getBoolean(this.getString(StringResIds.pref_key_reading_mode_beige_string), false)) {
                setReadingMode(readerPreferences.getReadingMode());
            }

            //apply text preferences changes
            if (preferences.getBoolean(this.getString(StringResIds.pref_key_text_category_margins_string), false)
                    || preferences.getBoolean(this.getString(StringResIds.pref_key_text_category_line_spacing_string), false)
                    || preferences.getBoolean(this.getString(StringResIds.pref_key_text_category_alignment_string), false)) {
                applyTextLayout();
            }
            if (preferences.getBoolean(this.getString(StringResIds.pref_key_font_type_string), false)) {
                this.onFontFamilyChanged();
            }
            if (preferences.getBoolean(this.getString(StringResIds.pref_key_font_size_int), false)) {
                this.onFontSizeChanged();
            }
        }
    }

    /**
     * Reads the static Bundle without a null check; each view shows only when both its Bundle flag
     * and the matching library setting are true. A hidden title is removed from the layout (GONE),
     * while percentage and remaining pages keep their space (INVISIBLE).
     */
    private void updateReadingInfoVisibility() {
        ReaderPreferences readerPreferences = User.getInstance().getLibrary();

        titleView.setVisibility(preferences.getBoolean(this.getString(StringResIds.pref_key_reading_info_category_book_title_boolean), false)
                && readerPreferences.isShowBookTitle() ? View.VISIBLE : View.GONE);
        percentageView.setVisibility(preferences.getBoolean(this.getString(StringResIds.pref_key_reading_info_category_percentage_boolean), false)
                && readerPreferences.isShowPercentage() ? View.VISIBLE : View.INVISIBLE);
        remainingPagesView.setVisibility(preferences.getBoolean(this.getString(StringResIds.pref_key_reading_info_category_pages_until_end_chapter_boolean), false)
                && readerPreferences.isShowPagesUntilEndChapter() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only reports analytics here; subclasses turn the page and call super to keep the event.
     */
    protected void onNextPage() {
        AnalyticsTracker.trackEvent(this, ShopConfig.getInstance(this), StringResIds.analytics_event_reader, StringResIds.analytics_event_reader_change_step, StringResIds.analytics_event_reader_change_step_next);
    }

    protected void onPreviousPage() {
        AnalyticsTracker.trackEvent(this, ShopConfig.getInstance(this), StringResIds.analytics_event_reader, StringResIds.analytics_event_reader_change_step, StringResIds.analytics_event_reader_change_step_previous);
    }

    //QuickSettingsCallback Implementations

    @Override
    public void onFontFamilyChanged() {
    }

    @Override
    public void onFontSizeChanged() {
    }

    @Override
    public void onLayoutChanged() {
        this.cancelHide();
    }

    @Override
    public void setBrightness(float brightness) {
        setWindowBrightness(brightness);
    }

    /**
     * The library orientation is applied first through setOrientationMode, then the level is
     * passed straight to setRequestedOrientation.
     */
    @Override
    public void setFontSizeLevel(int level) {
        this.setOrientationMode(User.getInstance().getLibrary().getOrientation());
        this.setRequestedOrientation(level);
    }

    /**
     * Needs a loaded book: the screen reported is the PDF screen for format "pdf", otherwise fixed
     * layout or EPUB depending on the book.
     */
    @Override
    public void onDismissed() {
        this.restartHideTimer();
        int analyticsViewer;
        if (book.getFormat().equals("pdf")) {
            analyticsViewer = StringResIds.analytics_screen_reader_pdf_main;
        } else if (book.isFixedLayout()) {
            analyticsViewer = StringResIds.analytics_screen_reader_fixedlayout_main;
        } else {
            analyticsViewer = StringResIds.analytics_screen_reader_epub_main;
        }
        AnalyticsTracker.trackScreen(this, ShopConfig.getInstance(this), analyticsViewer);
    }

    @Override
    public void onPanelButtonClicked() {
        if (quickSettings != null) {
            quickSettings.closePopup();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        // The shared Bundle is passed as extras to the settings screen; its result comes back to
        // onActivityResult under code 666.
        Intent intent = new Intent(this, ViewerSettingsActivity.class);
        intent.putExtras(preferences);
        startActivityForResult(intent, 666);
    }

    private void setWindowBrightness(float brightness) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // A brightness of exactly 0 is raised to 0.01 so the window never asks for a completely
        // dark screen.
        layoutParams.screenBrightness = brightness == 0 ? 0.01f : brightness;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Change screen orientation
     */
    public void setOrientationMode(int orientationMode) {
        // 0 unlocks rotation, 1 forces landscape and 2 forces portrait; any other value leaves the
        // current request unchanged.
        if (orientationMode == 0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        } else if (orientationMode == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else if (orientationMode == 2) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /////////////////////////////////////////////////////////////////////
    // BookDownloadListener implementation
    /////////////////////////////////////////////////////////////////////
    @Override
    public void onBookDownloaded(Book book) {

        // Asks whether to open the downloaded book; OpenBookRunnable gets this activity and the
        // book so it can act on the user's choice.
        ViewUtil.showAlertDialog(this,
                getString(StringResIds.dialog_book_downloaded_title),
                this.getText(StringResIds.dialog_book_downloaded_description) + " " + book.getTitle(),
                getString(StringResIds.dialog_book_downloaded_ok),
                getString(StringResIds.dialog_book_downloaded_cancel),
                null,
                new OpenBookRunnable(this, book),
                null,
                null,
                null,
                true);
    }

    /**
     * Hands the downloaded book back to the calling activity as the result and closes the reader.
     */
    void exitWithBook(Book book) {
        Intent data = new Intent();

        // Send the intent back up one level to the Activity that started this one
        data.putExtra("exitBookDownloadedGoToLibrary", true);
        data.putExtra("exitBookDownloadedGoToLibraryBook", book);
        this.setResult(Activity.RESULT_OK, data);
        this.finish();
    }

    /**
     * Called for touches in the middle 60% of the screen width.
     */
    protected abstract void onPageDrag(float x, float y);

    /**
     * True requests two columns, as derived from the library column count.
     */
    protected abstract void setColumnMode(boolean columnMode);

    /**
     * Runs at the end of onCreate, after the shared views have been looked up and the download
     * receiver created.
     */
    protected abstract void initViews();

    /**
     * Runs when text margins, spacing or alignment change, or when settings report a text change.
     */
    protected abstract void applyTextLayout();

    protected abstract void reloadContent();
}

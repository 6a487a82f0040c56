/*
 * Shows one page at a time in the container, chosen by drawer position: 0 home, 1 library, 2
 * premium store, 3 store; position 4 opens the settings activity. Page changes go through
 * FragmentTransactionUtil; onCreate and onPause register the activity with true, and onResume with
 * false before running pending transactions. Library syncs report through LibrarySyncResult, which
 * updates the drawer and re-creates the subscription notifier. A version check started on a fresh
 * launch leads to AppVersionCheckerMainActivity, whose button code returns through
 * onActivityResult.
 */
package com.beldaza.reader.activities;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringResources;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.download.DownloadCallback;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.BookReadyListener;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.reading.SubscriptionNotifier;
import com.beldaza.reader.core.sync.refresh.LibrarySyncListener;
import com.beldaza.reader.core.sync.refresh.LibrarySyncTask;
import com.beldaza.reader.core.task.AccountCallback;
import com.beldaza.reader.core.util.FragmentTransactionUtil;
import com.beldaza.reader.fragments.BackPressHandler;
import com.beldaza.reader.fragments.BookListEventListener;
import com.beldaza.reader.fragments.HomeFragment;
import com.beldaza.reader.fragments.LibraryFragment;
import com.beldaza.reader.fragments.LibraryListener;
import com.beldaza.reader.fragments.NavigationDrawerCallbacks;
import com.beldaza.reader.fragments.NavigationDrawerFragment;
import com.beldaza.reader.fragments.StoreFragment;
import com.beldaza.reader.fragments.StoreInteractionListener;
import com.beldaza.reader.opener.BookOpener;
import com.beldaza.reader.update.UpdateInfo;
import com.beldaza.reader.update.UpdateListener;
import com.beldaza.reader.update.UpdateManager;

import java.util.ArrayList;
import java.util.Date;

/**
 * The main screen: the drawer (home, library, premium store, store, settings) and the page it
 * shows. It opens the books that are ready, keeps the library in sync with the server and checks
 * for a newer app version.
 */
public class MainAppActivity extends AppCompatActivity implements NavigationDrawerCallbacks, LibraryListener,
        StoreInteractionListener, BookListEventListener, BookReadyListener, DownloadCallback, UpdateListener,
        AccountCallback {

    /**
     * Request code that onActivityResult checks to recognise the version checker's result.
     */
    static final int VERSION_CHECK_REQUEST = 100;

    /**
     * Looked up from the inflated layout and set up with the drawer layout in onCreate; later used
     * for selection and sync status.
     */
    NavigationDrawerFragment drawerFragment;
    /** The drawer position of the page shown. */
    int page = -1;
    private View progressBar;
    /**
     * Registered in onCreate and unregistered in onDestroy with the local broadcast manager, so it
     * hears only broadcasts sent within the app.
     */
    private final BroadcastReceiver progressReceiver = new WaitProgressReceiver(this);
    /** Prompts now and hourly while the subscription or trial is expired. */
    SubscriptionNotifier subscriptionNotifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer selects its first page while it is being inflated; the page is shown once the
        // activity is ready.
        FragmentTransactionUtil.getInstance().registerActivity(this, true);
        setContentView(LayoutIds.activity_main_app);
        progressBar = findViewById(ViewIds.activity_mainapp_indeterminate_progressbar);
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_navigationdrawer);
        drawerFragment.setUp(ViewIds.activity_mainapp_navigationdrawer, (DrawerLayout) findViewById(ViewIds.activity_mainapp_drawerlayout));
        // Both actions go to the same receiver; the action name alone decides whether the bar is
        // shown.
        IntentFilter filter = new IntentFilter("wait-progressbar-on");
        filter.addAction("wait-progressbar-off");
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, filter);
        // The saved bundle is passed, so the notifier gets back what onSaveInstanceState asked it
        // to save.
        subscriptionNotifier = SubscriptionNotifier.create(this, savedInstanceState, null, null);
        // The update check runs only on a fresh start, not when the activity is re-created from
        // saved state.
        if (savedInstanceState == null) {
            // Two ShopConfig classes are in use: the imported core one gives the shop name, and
            // the util one, named in full, gives the build suffix.
            new UpdateManager(ShopConfig.getInstance(this).getShopName(), this,
                    com.beldaza.reader.core.util.ShopConfig.getBuildSuffix(), User.getInstance().getPreferredLanguage(), this).start();
        }
    }

    /** A search from the action bar: the library searches its books, any other page the store. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // This local name shadows the field; this.page below is the drawer position.
            Fragment page = getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_container);
            if (page instanceof LibraryFragment) {
                ((LibraryFragment) page).showSearchResults(query);
            } else {
                // Stays on the premium store if it is showing, otherwise the regular store: from
                // page 2 the premium store is searched, from page 0 the view switches to position
                // 3.
                showStore(this.page == 2).searchStore(query);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FragmentTransactionUtil.getInstance().registerActivity(this, false);
        // The activity is registered with false before queued transactions are run.
        FragmentTransactionUtil.getInstance().runPendingTransactions(this);
    }

    @Override
    protected void onPause() {
        // Set back to true before super.onPause, matching the state from onCreate until the next
        // onResume.
        FragmentTransactionUtil.getInstance().registerActivity(this, true);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (subscriptionNotifier != null) {
            subscriptionNotifier.saveState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps the receiver from touching the progress bar of an activity
        // being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        if (subscriptionNotifier != null) {
            subscriptionNotifier.cancel();
        }
        super.onDestroy();
    }

    /** Back goes to the shown page first, then through its inner pages; the app is left from a page's top. */
    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_container);
        // The activity handles Back itself, which by default finishes it, only when no page or
        // inner page has consumed it.
        if (page == null || !goBack(page)) {
            super.onBackPressed();
        }
    }

    /** The up arrow shown on inner pages goes back as Back does. */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** Asks the fragment's shown inner pages, then the fragment itself, then pops its own inner pages. */
    static boolean goBack(Fragment fragment) {
        // Depth-first: a visible grandchild is offered Back before its parent. getFragments may
        // hold null entries, hence the null check.
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child != null && child.isVisible() && goBack(child)) {
                return true;
            }
        }
        // Example: a store page with an inner detail page offers Back to that inner page first; if
        // it declines, the store's handleBack runs, and only when that returns false is the
        // store's child back stack popped.
        return fragment instanceof BackPressHandler && ((BackPressHandler) fragment).handleBack()
                || fragment.getChildFragmentManager().popBackStackImmediate();
    }

    void showPage(Fragment fragment) {
        FragmentTransactionUtil.getInstance().replaceFragment(this, 0, ViewIds.activity_mainapp_container, fragment, false, null);
    }

    /** The store page in view, shown first if another page is. */
    StoreFragment showStore(boolean premium) {
        // Positions follow the drawer: 2 premium, 3 regular. onItemSelected is not called here, so
        // the drawer selection and page are set by hand.
        int position = premium ? 2 : 3;
        if (page != position) {
            drawerFragment.selectItemSilently(position);
            page = position;
            showPage(StoreFragment.newInstance(premium));
            // Running pending transactions at once lets findFragmentById below return the new
            // store page rather than the one being replaced.
            getSupportFragmentManager().executePendingTransactions();
        }
        // When page already equals the position, the container's current fragment is returned as
        // is, so page must always match what the container shows.
        return (StoreFragment) getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_container);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    void setProgressBarShown(boolean shown) {
        progressBar.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void onNoBooksFound() {
        hideProgressBar();
    }

    /* Drawer */

    @Override
    public void onItemSelected(int position) {
        if (position != 4) {
            // Position 4 leaves page unchanged because settings open as a separate activity and
            // the container keeps the old page.
            page = position;
        }
        switch (position) {
            case 0:
                showPage(HomeFragment.newInstance());
                break;
            case 1:
                showPage(LibraryFragment.newInstance());
                break;
            case 2:
            case 3:
                showPage(StoreFragment.newInstance(position == 2));
                break;
            default:
                startActivity(new Intent(this, GeneralSettingsActivity.class));
        }
    }

    @Override
    public void onDrawerButtonClicked() {
        syncLibrary(null);
    }

    /** Syncs the account and its books, then runs onDone; the drawer shows the result. */
    void syncLibrary(Runnable onDone) {
        // LibrarySyncResult calls onSyncComplete on every outcome, which ends the drawer's sync
        // state.
        drawerFragment.startSyncAnimation();
        // One result object serves as both the sync listener and the account callback.
        LibrarySyncResult result = new LibrarySyncResult(this);
        new LibrarySyncTask(this, onDone, result, result).runTask();
    }

    /* Library */

    @Override
    public void onTitleChosen(String title) {
        showStore(false).searchStore(title);
    }

    @Override
    public void onRefreshRequested() {
        syncLibrary(null);
    }

    @Override
    public void onListChanged() {
        supportInvalidateOptionsMenu();
    }

    /** The library's no-books button: the store. */
    @Override
    public void reload() {
        showStore(false);
    }

    /* Store */

    @Override
    public void startPayment(Book book) {
        // Payment moves to the library page opened for the given book; drawer selection and page
        // are set by hand, as in showStore.
        drawerFragment.selectItemSilently(1);
        page = 1;
        showPage(LibraryFragment.newInstanceForBook(book));
    }

    @Override
    public void setPostPaymentAction(Runnable runnable) {
        // The runnable becomes the sync's onDone, so it runs once the library sync is done.
        syncLibrary(runnable);
    }

    @Override
    public void openBookDetails(Book book) {
        // The single book is wrapped in a one-item list at position 0 to fit onBookClicked's
        // list-and-position form; details open in the premium store page.
        ArrayList<Book> books = new ArrayList<>();
        books.add(book);
        showStore(true).onBookClicked(book, books, 0);
    }

    @Override
    public void openLayoutRequest(String requestLayout) {
        showStore(false).searchStore(requestLayout);
    }

    /* Home */

    @Override
    public void onBookClicked(Book book, ArrayList books, int position) {
        showStore(false).onBookClicked(book, books, position);
    }

    /** Home's Explore button: the store. */
    @Override
    public void onListEnd() {
        showStore(false);
    }

    /* Books */

    @Override
    public void onBookReady(Book book) {
        Intent intent = BookOpener.openBook(this, book);
        // A null intent from BookOpener starts nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onDownloadFailed(String isbn) {
        // Called from the download thread.
        runOnUiThread(new DownloadFailedMessage(this));
    }

    @Override
    public void onUserNotFound2() {
        logout();
    }

    @Override
    public void onUserNotFound() {
        logout();
    }

    @Override
    public void onError() {
    }

    /** The account is gone on the server: the device is unlinked and the login screen shown. */
    void logout() {
        User.getInstance().logout(this);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return to
        // screens of the logged-out account.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /* Version check */

    @Override
    public void onOptionalUpdate(UpdateInfo updateInfo) {
        // Codes passed to the checker: 1 blocked, 2 forced, 3 optional update unavailable, 4
        // optional; codes above 2 are the ones showVersionChecker may skip.
        showVersionChecker(4, updateInfo);
    }

    @Override
    public void onForcedUpdate(UpdateInfo updateInfo) {
        showVersionChecker(2, updateInfo);
    }

    @Override
    public void onUpdateBlocked(UpdateInfo updateInfo) {
        showVersionChecker(1, updateInfo);
    }

    @Override
    public void onOptionalUpdateUnavailable(UpdateInfo updateInfo) {
        showVersionChecker(3, updateInfo);
    }

    @Override
    public void onError(String errorMessage) {
    }

    /** An optional version that the user chose never to be asked about again is not offered. */
    private void showVersionChecker(int viewToShow, UpdateInfo info) {
        // Example: with "never_ask_version" saved as the offered version, a prompt with code 3 or
        // 4 returns here, while 1 and 2 still show; with nothing saved the lookup gives null and
        // equals is false.
        if (viewToShow > 2 && info.getNewReleaseVersion().equals(versionPreferences().getString("never_ask_version", null))) {
            return;
        }
        Intent intent = new Intent(this, AppVersionCheckerMainActivity.class);
        intent.putExtra("viewToShow", viewToShow);
        intent.putExtra("incomingVersion", info.getNewReleaseVersion());
        intent.putExtra("message", info.getMessage());
        intent.putExtra("releaseNotes", info.getReleaseNotes());
        startActivityForResult(intent, VERSION_CHECK_REQUEST);
    }

    private SharedPreferences versionPreferences() {
        // The preferences file read and written by the version-check code below.
        return getSharedPreferences("app_version_checker", Context.MODE_PRIVATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as the one left when the checker is closed with Back, is
        // ignored.
        if (requestCode != VERSION_CHECK_REQUEST || data == null) {
            return;
        }
        // Codes: 2 opens this package's store page, 3 records the version as never to be asked
        // about, 4 and 5 finish the activity; 1 and the default 0 do nothing.
        switch (data.getIntExtra("buttonClicked", 0)) {
            case 2:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                break;
            case 3:
                versionPreferences().edit().putString("never_ask_version",
                        data.getStringExtra("incomingVersion")).apply();
                break;
            case 4:
            case 5:
                // The installed version may no longer be used.
                finish();
                break;
        }
    }

    /** Reports a library sync to the drawer, and logs out when the account is gone. */
    static class LibrarySyncResult implements LibrarySyncListener, AccountCallback {
        final MainAppActivity activity;

        LibrarySyncResult(MainAppActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSynced() {
            // The drawer gets the sync time on success and null on both failure paths.
            activity.drawerFragment.onSyncComplete(new Date());
            // Re-created after every successful sync, with the old notifier passed in and no saved
            // bundle.
            activity.subscriptionNotifier = SubscriptionNotifier.create(activity, null, activity.subscriptionNotifier, null);
            Fragment page = activity.getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_container);
            // Only a resumed library page reloads; a library that is not resumed, or any other
            // page, is left as it is.
            if (page instanceof LibraryFragment && page.isResumed()) {
                ((LibraryFragment) page).reload();
            }
        }

        @Override
        public void onUserNotFound() {
            activity.drawerFragment.onSyncComplete(null);
            // logout finishes the activity, so nothing after it should use it.
            activity.logout();
        }

        @Override
        public void onError() {
            activity.drawerFragment.onSyncComplete(null);
        }
    }

    /** Tells the user that a download failed. */
    static class DownloadFailedMessage implements Runnable {
        final MainAppActivity activity;

        DownloadFailedMessage(MainAppActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            Toast.makeText(activity, activity.getString(StringResources.error_download_book), Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the wait indicator while a task asks for it. */
    static class WaitProgressReceiver extends BroadcastReceiver {
        final MainAppActivity activity;

        WaitProgressReceiver(MainAppActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than "wait-progressbar-on" hides the bar; only the two registered
            // actions reach this method.
            activity.setProgressBarShown("wait-progressbar-on".equals(intent.getAction()));
        }
    }
}

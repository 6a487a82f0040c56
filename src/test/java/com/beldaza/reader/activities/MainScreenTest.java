/*
 * Checks navigation inside MainAppActivity: back and up stepping through the pages nested in the
 * store and library fragments, a drawer sync that brings in a book added only on the server, the
 * buttons that lead to the store, and the subscription prompt for a trial account. Each test signs
 * in, and then open builds a fresh activity, picks a drawer entry and waits until the wanted
 * fragment is resumed. page and inner read the top-level fragment and the nested fragment of the
 * current activity.
 */
package com.beldaza.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;

import com.beldaza.reader.Support;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.sync.refresh.SyncAllTask;
import com.beldaza.reader.core.sync2.ShopService;
import com.beldaza.reader.fragments.LibraryFragment;
import com.beldaza.reader.fragments.SearchResultsFragment;
import com.beldaza.reader.fragments.StoreFragment;
import com.beldaza.subscription.SubscriptionResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Back and up on inner pages, the sync's refresh, the ways to the store and the subscription prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Replaced by every call to open, so page always refers to the last activity built.
     */
    private MainAppActivity main;

    private Fragment open(int drawerPosition, Class<? extends Fragment> kind) {
        main = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        ListView drawer = (ListView) main.findViewById(ViewIds.navigation_drawer_list);
        drawer.performItemClick(drawer.getAdapter().getView(drawerPosition, null, drawer), drawerPosition, drawerPosition);
        // Waiting for the resumed state as well as the class keeps the tests from touching a
        // fragment whose views aren't ready.
        Support.await(() -> page() != null && page().isResumed() && kind.isInstance(page()));
        return page();
    }

    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_container);
    }

    private static Fragment inner(Fragment page, int container) {
        // Nested pages live in the page's child fragment manager, so they are looked up there and
        // not in the activity's.
        return page.getChildFragmentManager().findFragmentById(container);
    }

    @Test
    public void backStepsThroughTheStoreInnerPagesBeforeLeaving() {
        Support.login();
        StoreFragment store = (StoreFragment) open(3, StoreFragment.class);
        store.searchStore("gomez");
        Support.await(() -> inner(store, ViewIds.fragment_store_main_container) instanceof SearchResultsFragment);
        GridView results = (GridView) main.findViewById(ViewIds.fragment_store_search_results_gridview);
        // Results arrive asynchronously; clicking before the adapter has items would find nothing
        // at position 0.
        Support.await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        // Clicking the first result replaces the results with another inner page.
        Support.await(() -> !(inner(store, ViewIds.fragment_store_main_container) instanceof SearchResultsFragment));

        // Each back press pops one level: first back to the results, then to an empty inner
        // container. Only the third press, with nothing left to pop, finishes the activity.
        main.onBackPressed();
        assertTrue(inner(store, ViewIds.fragment_store_main_container) instanceof SearchResultsFragment);
        main.onBackPressed();
        assertNull(inner(store, ViewIds.fragment_store_main_container));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theUpArrowLeavesTheLibraryBookDetails() {
        Support.login();
        Book book = Support.own("9780000000011", false);
        LibraryFragment library = (LibraryFragment) open(1, LibraryFragment.class);
        library.onBookLongPress(book);
        // Entry 0 of the long-press menu opens the book's inner page in the library's container.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Support.await(() -> inner(library, ViewIds.fragment_library_main_container) != null);
        // The home id is the toolbar's up arrow, which must pop the inner page without closing the
        // activity.
        shadowOf(main).clickMenuItem(android.R.id.home);
        Support.await(() -> inner(library, ViewIds.fragment_library_main_container) == null);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aSyncShowsTheNewBookOnTheLibraryPage() throws Exception {
        Support.login();
        open(1, LibraryFragment.class);
        // The empty-library view confirms that the shelf starts with no books before the purchase
        // on the server.
        Support.await(() -> main.findViewById(ViewIds.fragment_library_no_books).isShown());
        // The book is added on the server only; the drawer's sync row brings it.
        ShopService.buyBook(RuntimeEnvironment.getApplication(), false, "9780000000011", null, 0);
        main.findViewById(ViewIds.fragment_navigation_drawer_sync_layout).performClick();
        // The grid may not exist until the shelf has books, hence the null check before isShown.
        Support.await(() -> main.findViewById(ViewIds.fragment_library_selector_all_books_gridview) != null
                && main.findViewById(ViewIds.fragment_library_selector_all_books_gridview).isShown());
        GridView grid = (GridView) main.findViewById(ViewIds.fragment_library_selector_all_books_gridview);
        // The new book must be the first grid item, compared by ISBN.
        Support.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && "9780000000011".equals(((Book) grid.getAdapter().getItem(0)).getIsbn()));
        assertFalse(main.findViewById(ViewIds.fragment_library_no_books).isShown());
    }

    @Test
    public void homeExploreAndTheEmptyLibraryButtonOpenTheStore() {
        Support.login();
        open(0, com.beldaza.reader.fragments.HomeFragment.class);
        Support.await(() -> main.findViewById(ViewIds.fragment_home_keepreading_empty_explore_button) != null);
        main.findViewById(ViewIds.fragment_home_keepreading_empty_explore_button).performClick();
        Support.await(() -> page() instanceof StoreFragment);

        // open builds a second activity, so main and page now refer to it.
        open(1, LibraryFragment.class);
        Support.await(() -> main.findViewById(ViewIds.fragment_library_no_books).isShown());
        main.findViewById(ViewIds.fragment_library_no_books_go_to_store).performClick();
        Support.await(() -> page() instanceof StoreFragment);
    }

    @Test
    public void aTrialAccountIsPromptedToSubscribe() {
        Support.login();
        // The status changes on the server after login, so the app only learns of it on a fresh
        // sync.
        Support.server().setSubscriptionStatus("trial");
        // Signed in again, as the login screen does, the account is on a trial.
        User.getInstance().logout(RuntimeEnvironment.getApplication());
        boolean[] synced = {false};
        // A direct SyncAllTask rather than Support.login, which would call reset on the server and
        // link again after the status was set.
        new SyncAllTask(RuntimeEnvironment.getApplication(), () -> synced[0] = true, null).runTask();
        Support.await(() -> synced[0]);
        main = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        // The prompt is expected as the activity is set up, so the latest dialog is read right
        // after setup with no wait.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(main.getString(SubscriptionResourceIds.subscription_status_trial), shadowOf(prompt).getTitle().toString());
    }
}

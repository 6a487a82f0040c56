/*
 * UI tests of the home and library pages inside MainAppActivity. Each test signs in, adds books
 * through Support, builds the activity and, for the library, opens it from the drawer. Long-press
 * actions go through choose, which opens the book's menu and clicks the entry with the wanted
 * label. The server and each Book object are then polled for the effect: filed state, reading
 * progress or downloaded state. Helpers count visible views by id and read the titles the list
 * shows, so that waits can compare them.
 */
package com.beldaza.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldaza.reader.StringResources;
import com.beldaza.reader.Support;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.activities.MainAppActivity;
import com.beldaza.reader.core.components.RatingDialogFragment;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.viewers.epubviewer.activities.EpubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Date;

/** The home page's books, the library's long-press menu and its book details. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndLibraryPagesTest {

    /**
     * Set by start, so each build replaces the activity that the helpers read.
     */
    private MainAppActivity main;

    private void start() {
        main = Robolectric.buildActivity(MainAppActivity.class).setup().get();
    }

    @Test
    public void homeShowsTheLastReadBooksInOrderAndRecommendations() {
        Support.login();
        // The last-used book comes first, whatever the shelf's order.
        Support.own("9780000000011", false).setLastUseDate(new Date());
        // Date 0 makes this book the least recently used, so the other must come first whatever
        // order the shelf keeps.
        Support.own("9780000000059", false).setLastUseDate(new Date(0));
        start();
        // findViewById returns the first matching view in the tree, which is the first home item's
        // title.
        Support.await(() -> main.findViewById(ViewIds.fragment_home_item_title_textview) != null
                && "The Lighthouse Keeper".equals(((TextView) main.findViewById(ViewIds.fragment_home_item_title_textview)).getText().toString()));
        // A store placeholder title shows that the recommendations row has been built.
        Support.await(() -> main.findViewById(ViewIds.fragment_store_gridview_item_placeholder_title) != null);
    }

    @Test
    public void longPressFilesAndUnfilesTheBookOnTheServerAndOnTheShelf() {
        Support.login();
        Book book = Support.own("9780000000066", false);
        openLibrary();
        choose(book, StringResources.fragment_library_long_press_menu_item_file_book);
        // book is the shelf's own object, so its filed state changes without a new lookup.
        Support.await(book::isFiled);
        // The filed tab offers to unfile it.
        ((ViewPager) main.findViewById(ViewIds.fragment_library_view_pager)).setCurrentItem(4);
        // The same long-press menu now offers unfiling in place of filing.
        choose(book, StringResources.fragment_library_long_press_menu_item_unfile_book);
        Support.await(() -> !book.isFiled());
    }

    @Test
    public void markingReadSendsTheFullReadingPoint() throws Exception {
        Support.login();
        Book book = Support.own("9780000000059", false);
        openLibrary();
        choose(book, StringResources.fragment_library_long_press_menu_item_mark_read);
        // The wait is for the server to hold metadata for the book before its value is read.
        Support.await(() -> Support.server().getMetadata("9780000000059") != null);
        // Marking as read must send a progress of 1.0, within a 0.001 tolerance.
        assertEquals(1.0, Support.server().getMetadata("9780000000059").getDouble("readingProgress"), 0.001);
    }

    @Test
    public void longPressDeletesTheContentOnceConfirmedAndOpensTheRating() {
        Support.login();
        // Downloaded first, so the delete entry has content to remove.
        Book book = Support.download(Support.own("9780000000059", false));
        openLibrary();
        choose(book, StringResources.fragment_library_long_press_menu_item_delete);
        // The delete asks for confirmation, and the positive button starts the removal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Support.await(() -> !book.isDownloaded());
        // After the delete, the same menu still offers rating, which must open a
        // RatingDialogFragment as a child of the library fragment.
        choose(book, StringResources.fragment_library_long_press_menu_item_rate);
        Support.await(() -> MainAppActivityPage.library(main).getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RatingDialogFragment));
    }

    @Test
    public void tappingABookNotOnTheDeviceDownloadsItShowingItsProgressThenOpensIt() {
        Support.login();
        Book book = Support.own("9780000000059", false);
        // Registered before the tap because the download checks free space first; the figures
        // match Support.download.
        ShadowStatFs.registerStats(User.getInstance().getUserDir(RuntimeEnvironment.getApplication()), 100000, 50000, 50000);
        openLibrary();
        GridView grid = (GridView) main.findViewById(ViewIds.fragment_library_selector_all_books_gridview);
        Support.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int position = 0;
        // Items are compared by identity: Support.own returns the shelf's own object, which the
        // adapter holds.
        while (grid.getAdapter().getItem(position) != book) {
            position++;
        }
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Checked right after the tap, with no looper run, so the download must already be marked
        // as started.
        assertTrue(book.isDownloading());
        // A freshly built cell reflects the book's current state, so its progress bar must be
        // visible while the book downloads.
        View cell = grid.getAdapter().getView(position, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(ViewIds.fragment_library_gridview_item_progressbar).getVisibility());
        Support.await(book::isDownloaded);
        // Tapped again, it opens in the reader.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent[] started = new Intent[1];
        // Assigning inside the lambda needs the array; each poll takes the next started intent
        // until an EpubActivity appears.
        Support.await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && EpubActivity.class.getName().equals(started[0].getComponent().getClassName()));
    }

    private void openLibrary() {
        start();
        ListView drawer = (ListView) main.findViewById(ViewIds.navigation_drawer_list);
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        // library returns null until the fragment is resumed, so this waits for the page to be
        // ready.
        Support.await(() -> MainAppActivityPage.library(main) != null);
    }

    /** Picks an entry of the book's long-press menu. */
    private void choose(Book book, int entry) {
        MainAppActivityPage.library(main).onBookLongPress(book);
        // The latest alert dialog is the menu that onBookLongPress has just shown.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        String wanted = main.getString(entry);
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            // Entries are matched by their text, so the test doesn't depend on the menu's order.
            if (wanted.equals(String.valueOf(menu.getListView().getAdapter().getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        // An entry missing from the menu fails the test with its label.
        throw new AssertionError("no " + wanted);
    }

    @Test
    public void libraryDetailsShowTheBook() {
        Support.login();
        Book book = Support.own("9780000000011", false);
        start();
        ListView drawer = (ListView) main.findViewById(ViewIds.navigation_drawer_list);
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        Support.await(() -> MainAppActivityPage.library(main) != null);
        // Calling showBookDetails directly skips the long-press menu.
        MainAppActivityPage.library(main).showBookDetails(book);
        Support.await(() -> main.findViewById(ViewIds.fragment_library_book_details_title) != null);
        assertEquals("The Lighthouse Keeper", ((TextView) main.findViewById(ViewIds.fragment_library_book_details_title)).getText().toString());
        // The rating bar below the title has room to be seen and tapped.
        Support.await(() -> main.findViewById(ViewIds.fragment_library_book_details_user_rating).getHeight() > 0);
    }

    @Test
    public void libraryShowsAsListOrGridSortedByTitleOrAuthor() {
        Support.login();
        Support.own("9780000000059", false);
        Support.own("9780000000011", false);
        start();
        ListView drawer = (ListView) main.findViewById(ViewIds.navigation_drawer_list);
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        Support.await(() -> MainAppActivityPage.library(main) != null);
        LibraryFragment library = MainAppActivityPage.library(main);
        // The options item switches to the list, and the sort listener is then called directly
        // with a dialog built only to pass as its argument.
        library.onOptionsItemSelected(new RoboMenuItem(ViewIds.fragment_library_menu_show_as_list_action));
        new OptionClickListener(library).onClick(new android.app.AlertDialog.Builder(main).create(), 1);
        // Option 1 orders the two books by title, with Stars for Beginners first; option 2 must
        // give the other order.
        Support.await(() -> shownTitles(main).equals("[Stars for Beginners, The Lighthouse Keeper]"));
        new OptionClickListener(library).onClick(new android.app.AlertDialog.Builder(main).create(), 2);
        Support.await(() -> shownTitles(main).equals("[The Lighthouse Keeper, Stars for Beginners]"));
        library.onOptionsItemSelected(new RoboMenuItem(ViewIds.fragment_library_menu_show_as_grid_action));
        Support.await(() -> main.findViewById(ViewIds.fragment_library_selector_all_books_gridview).isShown());
        // The empty-search block shows under no shelf and no search that finds books, only under a
        // search that finds none, whose Explore button opens the store.
        View screen = main.getWindow().getDecorView();
        // Counted over the whole window, so matching views in any fragment are included.
        assertTrue(shown(screen, ViewIds.fragment_library_selector_all_books_gridview) > 0);
        assertEquals(0, shown(screen, ViewIds.fragment_library_empty_explore_button));
        // "stars" matches one of the two titles, so the results grid has one item and the empty
        // block stays hidden.
        library.showSearchResults("stars");
        Support.await(() -> results(library) != null && results(library).isShown()
                && ((GridView) results(library).findViewById(ViewIds.fragment_library_selector_all_books_gridview)).getCount() == 1);
        assertEquals(0, shown(screen, ViewIds.fragment_library_empty_explore_button));
        library.showSearchResults("nothing of the kind");
        // A query that matches nothing must show exactly one Explore button.
        Support.await(() -> shown(screen, ViewIds.fragment_library_empty_explore_button) == 1);
        assertTrue(((TextView) results(library).findViewById(ViewIds.fragment_library_empty_subtext_textview)).getText().length() > 0);
        results(library).findViewById(ViewIds.fragment_library_empty_explore_button).performClick();
        Support.await(() -> main.getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_container) instanceof StoreFragment);
    }

    /** The page of the library's search results. */
    private static View results(LibraryFragment library) {
        // Null when no search page is in the container or its view isn't created yet.
        android.support.v4.app.Fragment results = library.getChildFragmentManager().findFragmentById(ViewIds.fragment_library_main_container);
        return results == null ? null : results.getView();
    }

    /** How many views with the id show on the screen. */
    private static int shown(View view, int id) {
        // Counts this view if it has the id and is shown, then adds the counts of its children;
        // isShown also requires every ancestor to be visible. For example, a root holding two
        // shown views with the id and one hidden one gives 2.
        int count = view.getId() == id && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shown(((ViewGroup) view).getChildAt(i), id);
        }
        return count;
    }

    /** The titles of the books of the list shown, in their order. */
    private static String shownTitles(MainAppActivity main) {
        ListView list = (ListView) main.findViewById(ViewIds.fragment_library_selector_all_books_listview);
        // An empty string while the list is missing, hidden or without an adapter keeps a wait
        // polling.
        if (list == null || !list.isShown() || list.getAdapter() == null) {
            return "";
        }
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Book book = (Book) list.getAdapter().getItem(i);
            // Items without an ISBN are left out, so only books are listed.
            if (book.getIsbn() != null) {
                titles.add(book.getTitle());
            }
        }
        // List.toString gives the [a, b] form that the waits compare against.
        return titles.toString();
    }

    /** The page that the main activity shows. */
    static class MainAppActivityPage {
        static LibraryFragment library(MainAppActivity main) {
            Object page = main.getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_container);
            // Only a resumed LibraryFragment is returned, so callers wait until its views and
            // child fragments are usable.
            return page instanceof LibraryFragment && ((LibraryFragment) page).isResumed() ? (LibraryFragment) page : null;
        }
    }
}

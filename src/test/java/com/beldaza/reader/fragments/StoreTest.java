/*
 * Exercises the store against the shop server that Support provides, both through the UI of a real
 * MainAppActivity and by running the shop tasks directly with recording callbacks. The UI tests
 * open the store from the navigation drawer, then wait on view or fragment conditions, because
 * pages, results and payments arrive asynchronously. The task tests push each callback into the
 * events list and wait for it to fill, so one assertion compares the whole sequence of what
 * happened. ShopService calls fetch books and set the PIN outside the UI, giving the UI tests
 * their data.
 */
package com.beldaza.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.LinearLayout;
import android.webkit.WebView;
import android.widget.ListView;

import com.beldaza.reader.Support;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.activities.BuyPremiumSubscriptionActivity;
import com.beldaza.reader.activities.MainAppActivity;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.BookRating;
import com.beldaza.reader.core.model.ItemsAndFacets;
import com.beldaza.reader.core.model.TermCounts;
import com.beldaza.reader.core.sync2.ShopService;
import com.beldaza.reader.core.tasks.ActionCallback;
import com.beldaza.reader.core.tasks.ActionTask;
import com.beldaza.reader.core.tasks.CheckCallback;
import com.beldaza.reader.core.tasks.CheckTask;
import com.beldaza.reader.core.tasks.ItemCallback;
import com.beldaza.reader.core.tasks.ItemLoadTask;
import com.beldaza.reader.core.tasks.SearchCallback;
import com.beldaza.reader.core.tasks.SearchTask;
import com.beldaza.reader.opener.BookOpener;
import com.beldaza.reader.viewers.epubviewer.activities.EpubActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The store's pages, search, details, buying, samples and ratings against the shop. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Application context shared by the tasks, the ShopService calls and the suggestions query.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callback record; JUnit 4 builds a new instance for every test method, so each test starts
     * with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void storePageShowsTheHighlightedAndPopularBooks() {
        Support.login();
        MainAppActivity main = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        openStore(main);
        // The highlighted page is ready once its item container exists and holds at least one
        // child; the null check comes first so the cast can't fail while the fragment is still
        // being built.
        Support.await(() -> main.findViewById(ViewIds.fragment_store_layout_display_item_container) != null
                && ((LinearLayout) main.findViewById(ViewIds.fragment_store_layout_display_item_container)).getChildCount() > 0);
        // The popular tab beside it lists its own books.
        ((android.support.v4.view.ViewPager) main.findViewById(ViewIds.fragment_store_view_pager)).setCurrentItem(1);
        // The pager's adapter hands back the fragment at index 1, whose own view carries the same
        // container and title ids as the first page.
        android.support.v4.app.Fragment popular = ((android.support.v4.app.FragmentPagerAdapter)
                ((android.support.v4.view.ViewPager) main.findViewById(ViewIds.fragment_store_view_pager)).getAdapter()).getItem(1);
        Support.await(() -> popular.getView() != null
                && ((LinearLayout) popular.getView().findViewById(ViewIds.fragment_store_layout_display_item_container)).getChildCount() > 0);
        // The title text is what tells this page apart from the highlighted one.
        assertEquals("Popular", ((android.widget.TextView) popular.getView().findViewById(ViewIds.fragment_store_layout_display_item_title_text)).getText().toString());
    }

    @Test
    public void storeSearchShowsItsResultsFilteredByLanguageOrTheEmptyState() {
        Support.login();
        MainAppActivity main = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        StoreFragment store = openStore(main);
        store.searchStore("gomez");
        // The search is done when the results grid's adapter holds two entries; resultCount
        // reports -1 until the grid and its adapter exist.
        Support.await(() -> resultCount(main) == 2);
        // The empty state's button stays inside its hidden panel.
        assertFalse(main.findViewById(ViewIds.fragment_store_empty_explore_button).isShown());
        // The language filter narrows the results to the chosen language.
        SearchResultsFragment results = (SearchResultsFragment) store.getChildFragmentManager().findFragmentById(ViewIds.fragment_store_main_container);
        results.onOptionsItemSelected(new RoboMenuItem(ViewIds.fragment_store_search_result_filter_language));
        // The dialog lists languageOptions in order, so the index of spa in that array is the item
        // to click.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(java.util.Arrays.asList(results.languageOptions).indexOf("spa"));
        Support.await(() -> resultCount(main) == 1);
        store.searchStore("nothing like this");
        // A query that matches nothing makes the empty panel itself visible.
        Support.await(() -> main.findViewById(ViewIds.fragment_store_empty_relativelayout).isShown());
    }

    @Test
    public void genreResultsPageInOnScrollAndSortAndFilterByPrice() {
        Support.login();
        // With one book per page, the three Mystery titles take three requests, which exercises
        // the paging checked below.
        Support.server().setPageLimit(1);
        MainAppActivity main = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        StoreFragment store = openStore(main);
        // The genres tab lists the server's genres; choosing one shows its books.
        ((android.support.v4.view.ViewPager) main.findViewById(ViewIds.fragment_store_view_pager)).setCurrentItem(2);
        // genres returns null until the categories fragment is attached, so the null check comes
        // before asking for its list adapter.
        Support.await(() -> genres(store) != null && genres(store).getListAdapter() != null);
        ListView genres = genres(store).getListView();
        int mystery = 0;
        // Walks the adapter to the Mystery row; the loop has no bound, so it relies on the server
        // listing that genre.
        while (!genres.getAdapter().getItem(mystery).toString().equals("Mystery")) {
            mystery++;
        }
        // performItemClick needs a row view, which the adapter builds here for the chosen
        // position.
        genres.performItemClick(genres.getAdapter().getView(mystery, null, genres), mystery, mystery);
        Support.await(() -> store.getChildFragmentManager().findFragmentById(ViewIds.fragment_store_main_container) instanceof SearchResultsFragment);
        SearchResultsFragment results = (SearchResultsFragment) store.getChildFragmentManager().findFragmentById(ViewIds.fragment_store_main_container);
        // The server sends one book a page; the end of the grid is in view, so the next page is
        // asked for from the number of books held, and none repeats.
        Support.await(() -> titles(results).equals("[A Quiet Murder, The Last Witness, Garden Mysteries]"));
        // "Newest" sorts by publishing date, the newest first.
        results.onOptionsItemSelected(new RoboMenuItem(ViewIds.fragment_store_search_result_sort_by));
        // Item 1 of the sort dialog is the Newest order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Support.await(() -> titles(results).equals("[Garden Mysteries, The Last Witness, A Quiet Murder]"));
        // "Most read" sorts by the reading score, the highest first.
        results.onOptionsItemSelected(new RoboMenuItem(ViewIds.fragment_store_search_result_sort_by));
        // Item 3 of the sort dialog is the Most read order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Support.await(() -> titles(results).equals("[The Last Witness, Garden Mysteries, A Quiet Murder]"));
        results.onOptionsItemSelected(new RoboMenuItem(ViewIds.fragment_store_search_result_filter_price_range));
        // Of the three books only A Quiet Murder, priced 7.50 in the book page test, lies in the
        // 5to10 range.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(java.util.Arrays.asList(results.priceRangeValues).indexOf("5to10"));
        Support.await(() -> titles(results).equals("[A Quiet Murder]"));
    }

    /**
     * Searches the store's child fragments for the categories list, returning null while none is
     * attached.
     */
    private static StoreCategoriesFragment genres(StoreFragment store) {
        for (android.support.v4.app.Fragment fragment : store.getChildFragmentManager().getFragments()) {
            if (fragment instanceof StoreCategoriesFragment) {
                return (StoreCategoriesFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Lists the current result titles in order as one string, giving [] while results.books is
     * still null so wait conditions can compare before the first page arrives.
     */
    private static String titles(SearchResultsFragment results) {
        List<String> titles = new ArrayList<>();
        for (Object book : results.books != null ? results.books : new ArrayList<>()) {
            titles.add(((Book) book).getTitle());
        }
        return titles.toString();
    }

    /** Opens the store from the drawer, as the user does. */
    private static StoreFragment openStore(MainAppActivity main) {
        ListView drawer = (ListView) main.findViewById(ViewIds.navigation_drawer_list);
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        Support.await(() -> main.getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_container) instanceof StoreFragment);
        return (StoreFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_container);
    }

    private static int resultCount(MainAppActivity main) {
        android.widget.GridView grid = (android.widget.GridView) main.findViewById(ViewIds.fragment_store_search_results_gridview);
        // -1 stands for no grid or no adapter yet, so a wait on a count such as 2 can't be met
        // while the view is missing.
        return grid == null || grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
    }

    @Test
    public void searchPagesAndFacetsComeFromTheShopAndSuggestionsFollowTheTyping() {
        Support.login();
        // The callback records every title in the order received, then the count under spa in the
        // language facet.
        SearchTask task = new SearchTask(context, null, "title", "asc", 2, 0, null, null, 20, false, new SearchCallback() {
            @Override
            public void onSearchFailed() {
                events.add("failed");
            }

            @Override
            public void onSearchResult(boolean includeSale, ItemsAndFacets result, String filter, String tag) {
                for (Object book : result.getItems()) {
                    events.add(((Book) book).getTitle());
                }
                events.add("spa:" + ((TermCounts) result.getFacets().get("language")).terms().get("spa"));
            }
        });
        // The search takes its parameters from the constructor, so runTask gets an empty array.
        task.runTask(new Void[0]);
        Support.await(() -> !events.isEmpty());
        // Mystery (id 2), by title: the premium-only and other genres are left out.
        assertEquals("[A Quiet Murder, Garden Mysteries, The Last Witness, spa:1]", events.toString());

        // Queries the app's suggestions provider with the typed text as the selection argument;
        // the first row's column 1 carries the suggested name.
        Cursor suggestions = context.getContentResolver().query(
                Uri.parse("content://com.beldaza.reader.core.prov.SearchSuggestionsProvider/search_suggest_query"),
                null, " ?", new String[]{"ruiz"}, null);
        assertTrue(suggestions.moveToFirst());
        assertEquals("Ana Ruiz", suggestions.getString(1));
    }

    @Test
    public void bookPageShowsTheBookWithItsPriceAndRelatedBooksAndBuyingItWithoutACardOffersTheCardSetUp() {
        Support.login();
        // fetchBook loads the book straight from the shop, with the store price and the
        // recommendations the details page shows.
        Book book = ShopService.fetchBook("9780000000035", 0, context);
        assertEquals("7.50", book.getStorePrice());
        assertTrue(book.getRecommendations().size() >= 2);
        MainAppActivity main = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        StoreFragment store = openStore(main);
        store.showBookDetails(book);
        Support.await(() -> main.findViewById(ViewIds.fragment_store_book_details_title) != null);
        assertEquals("A Quiet Murder", ((android.widget.TextView) main.findViewById(ViewIds.fragment_store_book_details_title)).getText().toString());
        // The buy button's label carries the price, so a 7 from 7.50 shows it is this book's price
        // being offered.
        assertTrue(((android.widget.Button) main.findViewById(ViewIds.fragment_store_book_details_buy)).getText().toString().contains("7"));
        // The related books come from the server with the book; a tapped one opens its own page.
        android.widget.GridView related = (android.widget.GridView) main.findViewById(ViewIds.fragment_store_book_details_related_books);
        // The related grid is full once it shows as many books as the fetched book recommends.
        Support.await(() -> related.isShown() && related.getAdapter().getCount() == book.getRecommendations().size());
        Book first = (Book) related.getAdapter().getItem(0);
        related.performItemClick(related.getAdapter().getView(0, null, related), 0, 0);
        Support.await(() -> first.getTitle().equals(((android.widget.TextView) main.findViewById(ViewIds.fragment_store_book_details_title)).getText().toString()));
        // Back returns from the related book's page to A Quiet Murder.
        main.onBackPressed();
        Support.await(() -> "A Quiet Murder".equals(((android.widget.TextView) main.findViewById(ViewIds.fragment_store_book_details_title)).getText().toString()));
        // Buying it loads the card and the PIN; with no card stored, the payment page offers only
        // the card set-up, which opens the shop's payment gateway with a fresh token.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        main.findViewById(ViewIds.fragment_store_book_details_buy).performClick();
        Support.await(() -> main.findViewById(ViewIds.fragment_store_payment_process_configure_quick_payment_button) != null);
        assertTrue(main.findViewById(ViewIds.fragment_store_payment_process_configure_quick_payment_button).isShown());
        // With no stored card, neither the pay button nor the PIN field is shown.
        assertFalse(main.findViewById(ViewIds.fragment_store_payment_process_pay_button).isShown());
        assertFalse(main.findViewById(ViewIds.fragment_store_payment_process_pin_edittext).isShown());
        main.findViewById(ViewIds.fragment_store_payment_process_configure_quick_payment_button).performClick();
        Support.await(() -> store.getChildFragmentManager().findFragmentById(ViewIds.fragment_store_main_container) instanceof ConfigurePaymentFragment);
        // The gateway page is given a token of hexadecimal digits followed by a serial, passed to
        // the payment fragment as its postParams argument.
        assertTrue(store.getChildFragmentManager().findFragmentById(ViewIds.fragment_store_main_container).getArguments()
                .getString("postParams").matches("token=[0-9a-f]+&serial=.*"));
    }

    @Test
    public void freeBooksAreAddedAndPaidOnesAnswerUnpaid() {
        Support.login();
        // Stores 1234 as the user's PIN, which makes 9999 below the wrong one.
        ShopService.setUserPin(context, "1234");
        MainAppActivity main = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        StoreFragment store = openStore(main);
        // The payment page's PIN goes with the purchase; the app's own messages tell a wrong PIN
        // from a payment that the shop refuses.
        Book paid = ShopService.fetchBook("9780000000042", 0, context);
        store.payWithStoredCard(paid, "9999");
        // The wrong PIN gets the app's wrong-PIN title, not the shop's refusal, which comes only
        // with the right PIN below.
        Support.await(() -> dialogTitle().equals(context.getString(com.beldaza.reader.R.string.fragment_store_payment_process_wrong_pin_title)));
        store.payWithStoredCard(paid, "1234");
        Support.await(() -> dialogTitle().equals(context.getString(com.beldaza.reader.R.string.fragment_store_payment_process_payment_refused_title)));
        // Fetching the book again shows that the refused payment left it unowned.
        assertEquals("none", ShopService.fetchBook("9780000000042", 0, context).getOwnership());
        // A free book needs no card or PIN: it is the user's at once and the library sync that
        // follows puts it on the shelf.
        Book free = ShopService.fetchBook("9780000000011", 0, context);
        // The free book is not in the library before it is taken, so finding it later proves the
        // sync added it.
        assertEquals(null, Support.book("9780000000011"));
        // Lets pending main-thread work run first, as before the paid purchase.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        store.onBuyRequested(free);
        // Both halves are needed: the ownership changes on the book object, while the library
        // entry appears only after the following sync has run.
        Support.await(() -> "purchase".equals(free.getOwnership()) && Support.book("9780000000011") != null);
    }

    private static String dialogTitle() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives an empty title when no dialog has been shown yet, so the wait conditions compare
        // instead of throwing.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void sampleIsAddedToTheLibraryAndOpens() {
        Support.login();
        new ActionTask(context, new ActionCallback() {
            @Override
            public void onNetworkError() {
                events.add("network");
            }

            @Override
            public void onActionError(String errorCode) {
                events.add(errorCode);
            }

            @Override
            public void onActionCompleted() {
                events.add("added");
            }
        }).runTask(new String[]{"9780000000028"});
        Support.await(() -> !events.isEmpty());
        assertEquals("[added]", events.toString());
        // Owning it with the sample flag true and downloading it gives a book that reports itself
        // as a sample and still opens in the EPUB reader.
        Book sample = Support.download(Support.own("9780000000028", true));
        assertTrue(sample.isSample());
        Intent intent = BookOpener.openBook(context, sample);
        assertEquals(EpubActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aRatingIsPostedAndReadBack() {
        Support.login();
        new CheckTask(context, new CheckCallback() {
            @Override
            public void onCheckFailed() {
                events.add("failed");
            }

            @Override
            public void onCheckResult(boolean status) {
                events.add("posted:" + status);
            }
        }).runTask(new String[]{"9780000000073", "4"});
        Support.await(() -> events.size() == 1);
        new ItemLoadTask(context, new ItemCallback() {
            @Override
            public void onItemFailed() {
                events.add("failed");
            }

            @Override
            public void onItemLoaded(BookRating bookRating) {
                events.add("rating:" + bookRating.getRating());
            }
        }).runTask(new String[]{"9780000000073"});
        Support.await(() -> events.size() == 2);
        assertEquals("[posted:true, rating:4]", events.toString());
    }

    @Test
    public void premiumSubscriptionPageAnswersUnpaid() {
        Support.login();
        BuyPremiumSubscriptionActivity subscribe = Robolectric.buildActivity(BuyPremiumSubscriptionActivity.class).setup().get();
        WebView page = (WebView) subscribe.findViewById(ViewIds.shop_view_new_webview);
        // The subscription page is loaded into the WebView with a token in its query.
        Support.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/user/landing-subscribe?token="));
        // The stand-in payment page only offers to cancel.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Support.server().url() + "/user/landing-subscribe?subscriptionResult=CANCELLED");
        assertTrue(subscribe.isFinishing());
        // The extra's default is true here, so the test fails if the activity finishes without
        // setting it to false.
        assertEquals(false, shadowOf(subscribe).getResultIntent().getBooleanExtra("subscription_complete", true));
    }
}

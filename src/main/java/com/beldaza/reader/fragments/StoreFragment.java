/*
 * Hosts the shop screen: a tabbed pager whose child fragments, along with detail, search and
 * payment screens swapped into the main container, call back into it through the listener
 * interfaces it implements. Purchases run as chains of background tasks whose callbacks hold this
 * fragment and the book. For a paid book, account load leads to profile load, which leads to the
 * payment process screen; free items and PIN payments reach payWithStoredCard and a PurchaseTask.
 * One static progress dialog plus the progressShowing flag model a busy state that survives pause
 * and recreation. The premium argument chooses subscription or store prices, titles, drawer entry
 * and analytics categories throughout.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.beldaza.reader.BoolResources;
import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.MenuIds;
import com.beldaza.reader.StringIds;
import com.beldaza.reader.StyleIds;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.activities.AppDestination;
import com.beldaza.reader.activities.MainAppActivity;
import com.beldaza.reader.adapter.StorePagerAdapter;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.TrackerType;
import com.beldaza.reader.core.components.BQPagerTabStrip;
import com.beldaza.reader.core.components.DisabledViewPager;
import com.beldaza.reader.core.model.Account;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.Category;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.model.UserPin;
import com.beldaza.reader.core.tasks.AccountLoadTask;
import com.beldaza.reader.core.tasks.ActionTask;
import com.beldaza.reader.core.tasks.JsonLoadTask;
import com.beldaza.reader.core.tasks.ProfileLoadTask;
import com.beldaza.reader.core.tasks.PurchaseTask;
import com.beldaza.reader.core.prov.SearchSuggestionsProvider;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.CrashReporter;
import com.beldaza.reader.core.util.FragmentParentFinder;
import com.beldaza.reader.core.util.FragmentTransactionUtil;
import com.beldaza.reader.core.util.ViewUtil;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreFragment extends Fragment implements
        FragmentManager.OnBackStackChangedListener, BackPressHandler, BookDetailsListener,
        StoreBookDetailsHostListener, StoreCategoriesListener, PaymentResultListener,
        StoreLayoutInteractionListener, StorePaymentProcessInteractionListener,
        OnBookSelectedListener {
    private View rootView;
    private DisabledViewPager viewPager;
    private BQPagerTabStrip tabStrip;
    /**
     * Package-visible so StorePageChangeListener can ask it whether the premium tab names apply.
     */
    StorePagerAdapter pagerAdapter;
    private WebView webView;
    /**
     * Set in onAttach by casting the host activity; the helper callbacks in this package read it
     * directly.
     */
    MainAppActivity activity;
    /**
     * Found by walking the fragment's parents; stays null when none implements the interface,
     * which is why most uses check it first.
     */
    StoreInteractionListener storeListener;
    /**
     * Category list, kept across saved instance states.
     */
    private ArrayList categoryList;
    boolean premium = false;
    /**
     * Restored from saved state and cleared after its single use in syncIfNeeded.
     */
    private boolean shouldSyncOnResume = false;
    /**
     * Set by CardSaveCallback and written to the bundle with putSerializable, so Account must be
     * serializable for state saving to succeed.
     */
    Account paymentCard;

    private MenuItem searchMenuItem;
    /**
     * Static, so every instance shares one dialog reference and one flag. The flag records whether
     * the dialog should be visible, not whether it currently is, which lets onResume show it again
     * after a pause.
     */
    private static ProgressDialog progressDialog;
    private static boolean progressShowing = false;

    /**
     * Tracking variable to ensure that multiple book clicks
     * are throttled.
     */
    private long lastClickTime = 0;

    /**
     * Besides storing the flag in the arguments for onCreate, this also sets the search suggestion
     * provider's premium flag at creation time.
     */
    public static StoreFragment newInstance(boolean premium) {
        StoreFragment f = new StoreFragment();

        Bundle args = new Bundle();
        args.putBoolean("is_premium", premium);
        f.setArguments(args);
        SearchSuggestionsProvider.setPremium(premium);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainAppActivity) activity;
        storeListener = FragmentParentFinder.findHost(this, StoreInteractionListener.class);
        // Only logs a warning; the fragment keeps working, and calls that need the listener are
        // skipped where they are guarded.
        if (storeListener == null) {
            Log.w("StoreFragment:onAttach", "Activity should implement StoreFragmentListener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the child manager so that popping nested detail, search or payment screens
        // reaches onBackStackChanged.
        getChildFragmentManager().addOnBackStackChangedListener(this);
        if (getArguments() != null) {
            premium = getArguments().getBoolean("is_premium");
        }
        if (savedInstanceState != null) {
            // The keys and casts mirror onSaveInstanceState; restoring progressShowing here
            // rewrites the shared static flag before onResume reads it.
            categoryList = (ArrayList) savedInstanceState.get("category_list");
            shouldSyncOnResume = savedInstanceState.getBoolean("should_sync_on_resume");
            paymentCard = (Account) savedInstanceState.get("payment_card");
            progressShowing = savedInstanceState.getBoolean("progress_dialog_showing");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_store, container, false);
        viewPager = (DisabledViewPager) rootView.findViewById(ViewIds.fragment_store_view_pager);

        // The adapter uses the child fragment manager, so tab pages are nested inside this
        // fragment rather than the activity.
        pagerAdapter = new StorePagerAdapter(getActivity(), this.getChildFragmentManager(), premium);
        viewPager.setAdapter(pagerAdapter);
        tabStrip = (BQPagerTabStrip) rootView.findViewById(ViewIds.fragment_store_bq_reader_tab_strip);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new StorePageChangeListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // progressShowing stays true across onPause because hideProgress is called there with
        // true, so a dialog that was up is rebuilt here.
        if (progressShowing) {
            showProgress();
        }
        updateActionBar();
        syncIfNeeded();

        if (premium) {
            AnalyticsTracker.trackScreen(activity, ShopConfig.getInstance(activity), StringIds.analytics_screen_shop_premium_highlights);
        } else {
            AnalyticsTracker.trackScreen(activity, ShopConfig.getInstance(activity), StringIds.analytics_screen_shop_highlights);
        }
    }

    @Override
    public void onPause() {
        // Passing true dismisses the window so it does not outlive the paused screen, but keeps
        // the flag for onResume.
        hideProgress(true);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The boolean values are stored as serializable Boolean objects, which the getBoolean
        // calls in onCreate still read back correctly.
        outState.putSerializable("category_list", categoryList);
        outState.putSerializable("should_sync_on_resume", shouldSyncOnResume);
        outState.putSerializable("payment_card", paymentCard);
        outState.putSerializable("progress_dialog_showing", progressShowing);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.fragment_store_menu, menu);
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        searchMenuItem = menu.findItem(ViewIds.fragment_store_menu_action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // A large maximum width keeps the expanded search field from being held to the default
        // narrow limit.
        searchView.setMaxWidth(4000);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code that PremiumSubscribeRunnable uses. Only an OK result that
        // carries subscription_complete set to true clears the listener's post-payment action.
        if (requestCode == AppDestination.SHOP.ordinal()
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean success = data.getBooleanExtra("subscription_complete", false);
                if (success) {
                    storeListener.setPostPaymentAction(null);
                }
            }
        }
    }

    /**
     * First step of a paid purchase. The progress dialog shown here stays up until
     * showPurchaseDetails or an error callback hides it.
     */
    private void startBookPurchase(Book book) {
        showProgress();
        new AccountLoadTask(activity, new CardSaveCallback(this, book))
                .runTask(new String[0]);
    }

    /**
     * Each call starts a fresh profile load; popOnBack, book and account are carried unchanged to
     * showPurchaseDetails.
     */
    void checkPaymentCard(boolean popOnBack, Book book, Account account) {
        new ProfileLoadTask(activity, new PaymentCallback(this, popOnBack, book, account))
                .runTask(new String[0]);
    }

    final void showPurchaseDetails(
            UserPin pin,
            boolean popOnBack,
            Book book,
            Account account) {
        // Hides the dialog left up since startBookPurchase before the payment screen replaces the
        // container.
        hideProgress(false);
        StorePaymentProcessFragment paymentProcessFragment =
                StorePaymentProcessFragment.newInstance(
                        book,
                        account,
                        pin,
                        premium);
        // With popOnBack true, the payment screen is tied to book_details_transaction_tag, the
        // name onBookClicked gives its details entry. That lets a later pop return to that details
        // screen.
        if (!popOnBack) {
            paymentProcessFragment.setPopOnBack(false);
        } else {
            paymentProcessFragment.setPopOnBack(true);
            paymentProcessFragment.setBackStackName("book_details_transaction_tag");
        }

        FragmentTransactionUtil.getInstance()
                .replaceFragment(activity, 1,
                        ViewIds.fragment_store_main_container,
                        paymentProcessFragment,
                        true,
                        null);
    }

    /**
     * Shows the not-configured message, then puts the book details back into the main container,
     * flagged as coming from search results.
     */
    final void showCardNotConfigured(Book book) {
        ViewUtil.showTitledMessage(
                activity,
                getString(StringIds.fragment_store_payment_process_credit_card_not_configured_error_title),
                getString(StringIds.fragment_store_payment_process_credit_card_not_configured_error_description));
        BookDetailsFragment details = BookDetailsFragment.newInstance(book, premium);
        details.setSearchResultsShown(true);
        details.onQueryChanged("book_details_transaction_tag");

        FragmentTransactionUtil.getInstance()
                .replaceFragment(activity, 1, ViewIds.fragment_store_main_container,
                        details, true, null);
    }

    public void searchStore(String query) {
        if (searchMenuItem != null) {
            // Collapses the search field first, so it does not stay expanded over the results.
            MenuItemCompat.collapseActionView(searchMenuItem);
        }
        SearchResultsFragment searchFragment = SearchResultsFragment.newInstance(query, null, premium);
        // This path commits on the child manager directly and runs the transaction at once. The
        // results fragment is therefore attached before the analytics call, and a commit after
        // state saving does not throw.
        getChildFragmentManager()
                .beginTransaction()
                .replace(ViewIds.fragment_store_main_container, searchFragment)
                .addToBackStack("store_search_results_transaction_tag")
                .commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();

        // Picks the analytics category by premium mode; the search query is sent as the event
        // label.
        int event = premium ? StringIds.analytics_event_premium_shop : StringIds.analytics_event_shop;
        AnalyticsTracker.trackEvent(
                activity,
                ShopConfig.getInstance(activity),
                event,
                StringIds.analytics_event_shop_search,
                query);

    }

    public void showBookDetails(Book book) {
        BookDetailsFragment details = BookDetailsFragment.newInstance(book, premium);
        details.setSearchResultsShown(true);
        FragmentTransactionUtil.getInstance()
                .replaceFragment(activity, 1, ViewIds.fragment_store_main_container,
                        details, true, null);
    }

    /**
     * Restores the title and the drawer state for the top-level shop screen. It runs on resume and
     * whenever the main container empties.
     */
    private void updateActionBar() {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setTitle(premium ?
                    getResources().getString(StringIds.fragment_store_premium_title) :
                    getResources().getString(StringIds.fragment_store_title)
            );
        }
        NavigationDrawerFragment navigationDrawerFragment =
                (NavigationDrawerFragment) activity
                        .getSupportFragmentManager()
                        .findFragmentById(ViewIds.activity_mainapp_navigationdrawer);
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.setIndicatorEnabled(true);
            // Selects drawer position 2 in premium mode and 3 otherwise without triggering the
            // drawer's selection handling.
            navigationDrawerFragment.selectItemSilently(premium ? 2 : 3);
        }
    }

    /**
     * Each call builds a new non-cancelable dialog, so the back key cannot dismiss it; only
     * hideProgress closes it.
     */
    final void showProgress() {
        progressDialog = new ProgressDialog(activity,
                StyleIds.TransparentDialogTheme);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressShowing = true;
    }

    /**
     * With keepShowing false, as in onPause callers' counterpart paths, the flag is cleared too,
     * so onResume does not restore the dialog; with true, only the window is dismissed.
     */
    void hideProgress(boolean keepShowing) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!keepShowing) {
            progressShowing = false;
        }
    }

    private void syncIfNeeded() {
        // A one-shot step: once consumed, the flag is cleared so later resumes skip it.
        if (shouldSyncOnResume) {
            if (storeListener != null) {
                storeListener.setPostPaymentAction(null);
            }
            shouldSyncOnResume = false;
        }
    }

    /**
     * Uses the focused view's window token, since the input manager needs a token to close the
     * soft keyboard.
     */
    private void hideKeyboard() {
        // Only hide the keyboard when a view has focus:
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Tracks the purchase thorugh analytics.
     *
     * @param book Book purchased.
     * @param paid <code>true</code> if successful, <code>false</code> otherwise.
     */
    void sendPurchaseAnalytics(Book book, boolean paid) {
        ShopConfig config = ShopConfig.getInstance(activity);

        // Both prices are parsed as doubles, so a non-numeric price string throws
        // NumberFormatException before any event is sent.
        double price = premium ? Double.parseDouble(book.getSubscriptionPrice()) :
                Double.parseDouble(book.getStorePrice());
        String currencyStr = book.getCurrency().getCurrencyCode();

        String itemCategory;
        // Uses the book's first category as the item category, or a placeholder string when the
        // list is empty.
        if (book.getCategories().size() > 0) {
            itemCategory = book.getCategories().get(0);
        } else {
            itemCategory = getString(StringIds.analytics_ecommerce_item_category_not_available);
        }

        if (paid) {
            // send a payment succeed event
            int payEvent = premium ? StringIds.analytics_event_premium_shop : StringIds.analytics_event_shop;
            AnalyticsTracker.trackEvent(
                    activity,
                    config,
                    payEvent,
                    StringIds.analytics_event_shop_pay_succeed,
                    StringIds.analytics_event_shop_pay_succeed_true);
            // send tracking info of a purchase to GA
            Tracker tracker = ShopConfig.getInstance(activity).getTracker(activity, TrackerType.APP_TRACKER);
            // For a price of 4.99 the value is sent twice, as the total and as the item price,
            // with two zero amounts and a count of 1.
            AnalyticsTracker.trackTransaction(
                    activity,
                    tracker,
                    config,
                    price,
                    0D,
                    0D,
                    currencyStr,
                    book.getTitle(),
                    book.getIsbn(),
                    itemCategory,
                    price,
                    1L);
            // The client tracker receives the same transaction only when the tracking id starts
            // with UA, the config is not debuggable, the build is a pro build, and the store is
            // not premium. Any exception in this block is reported with the book's details rather
            // than thrown to the caller.
            try {
                // send tracking info of a purchase to the client tracker
                if (getString(StringIds.analytics_tracking_id).startsWith("UA") &&
                        !config.isDebuggable() &&
                        com.beldaza.reader.core.util.ShopConfig.isProBuild() &&
                        !premium) {
                    Tracker clientTracker = ShopConfig.getInstance(activity).getTracker(activity, TrackerType.CLIENT_TRACKER);
                    AnalyticsTracker.trackTransaction(
                            activity,
                            clientTracker,
                            config,
                            price,
                            0D,
                            0D,
                            currencyStr,
                            book.getTitle(),
                            book.getIsbn(),
                            itemCategory,
                            price,
                            1L);
                }
            } catch (Exception e) {
                HashMap extras = new HashMap<>();
                extras.put("title", book.getTitle());
                extras.put("ISBN", book.getIsbn());
                extras.put("price", String.valueOf(price));
                extras.put("currencyCode", currencyStr);
                extras.put("itemCategory", itemCategory);
                extras.put("errorClientTracker", true);
                CrashReporter.reportWithExtras(extras, e);
            }

        } else {
            // send a payment failed event
            int payEvent = premium ? StringIds.analytics_event_premium_shop : StringIds.analytics_event_shop;
            AnalyticsTracker.trackEvent(
                    activity,
                    config,
                    payEvent,
                    StringIds.analytics_event_shop_pay_succeed,
                    StringIds.analytics_event_shop_pay_succeed_false);
        }
    }

    final void showAlreadyPurchasedError() {
        Toast toast = Toast.makeText(activity.getApplicationContext(),
                activity.getResources()
                        .getString(
                                StringIds.fragment_store_book_details_error_type_bookalreadypurchased),
                Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * An empty main container means every child screen has been popped and the pager is showing,
     * so the shop title and drawer state are restored. The keyboard is hidden on every back-stack
     * change.
     */
    @Override
    public void onBackStackChanged() {
        if (getChildFragmentManager().findFragmentById(ViewIds.fragment_store_main_container) == null) {
            updateActionBar();
        }
        hideKeyboard();
    }

    /**
     * Returns true only when it moved the web view back one page; otherwise the caller handles the
     * back press.
     */
    @Override
    public boolean handleBack() {
        boolean handled = false;
        // webView is never assigned in this class, so this branch only acts when a web view is
        // present.
        if (getResources().getBoolean(BoolResources.isIBiblio)){
            if(webView != null && webView.canGoBack()) {
                webView.goBack();
                handled = true;
            }
        }
        return handled;
    }


    @Override
    public void onBookClicked(Book book, ArrayList allBooks, int clickedIndex) {
        // The detail screen gets the full list and the clicked index, and its back-stack entry is
        // named book_details_transaction_tag. Payment screens and payWithStoredCard pop back to
        // that name.
        StoreBookDetailsFragment details =
                StoreBookDetailsFragment.newInstance(
                        allBooks,
                        clickedIndex, premium);
        FragmentTransactionUtil.getInstance()
                .replaceFragment(activity, 1, ViewIds.fragment_store_main_container,
                        details, true, "book_details_transaction_tag");
    }

    @Override
    public void onSearchRequested(String query) {
        // Delegated to the store listener without a null check, so this path needs a host listener
        // to be attached.
        storeListener.openLayoutRequest(query);
    }

    @Override
    public void onLayoutTitleClicked(Category category) {
        // Opens results for the category with no query, using the same back-stack name as a text
        // search.
        SearchResultsFragment details =
                SearchResultsFragment.newInstance(
                        null,
                        category, premium);
        FragmentTransactionUtil.getInstance().replaceFragment(activity, 1, ViewIds.fragment_store_main_container,
                details, true, "store_search_results_transaction_tag");
    }

    @Override
    public void onCategorySelected(Category category) {
        // Behaves the same as onLayoutTitleClicked.
        SearchResultsFragment details =
                SearchResultsFragment.newInstance(
                        null,
                        category, premium);
        FragmentTransactionUtil.getInstance().replaceFragment(activity, 1, ViewIds.fragment_store_main_container,
                details, true, "store_search_results_transaction_tag");
    }

    @Override
    public void onBookLoaded(Book book) {
        // Throttles to one accepted click per second, shared with onSampleRequested. After an
        // accepted click at 5000 ms, a click at 5600 ms returns early without updating the time; a
        // click at 6000 ms passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        boolean subscribed = User.getInstance().isActiveSubscription();

        // In premium mode the subscription price decides the path, otherwise the store price. A
        // price above zero goes through the account and card chain; zero or less is paid directly
        // with no PIN.
        String price = premium ? book.getSubscriptionPrice() : book.getStorePrice();
        if (premium) {
            if (subscribed) {
                if (Float.parseFloat(price) > 0F) {
                    startBookPurchase(book);
                } else {
                    payWithStoredCard(book, null);
                }
            } else {
                // prompt the user to sign up
                Runnable r = new PremiumSubscribeRunnable(this);
                // A non-subscriber in premium mode gets a dialog whose confirm action opens the
                // subscription purchase, and the failed attempt is logged with the ISBN and title.
                ViewUtil.showDialogWithActions(activity,
                        StringIds.fragment_store_premium_account_needed_title,
                        StringIds.fragment_store_premium_account_needed_description,
                        StringIds.fragment_store_premium_suscribe_now,
                        StringIds.cancel,
                        r);
                AnalyticsTracker.trackEvent(
                        getActivity(),
                        ShopConfig.getInstance(getActivity()),
                        StringIds.analytics_event_premium_shop,
                        StringIds.analytics_event_premium_shop_add_to_library_fails_user_not_premium,
                        book.getIsbn() + " - " + book.getTitle());

            }
        } else {
            if (Float.parseFloat(price) > 0F) {
                startBookPurchase(book);
            } else {
                payWithStoredCard(book, null);
            }
        }
    }

    @Override
    public void showBook(Book book) {
        if (storeListener != null) {
            storeListener.startPayment(book);
        }
    }

    @Override
    public void onBookSelected(Book book) {
        BookDetailsFragment details = BookDetailsFragment.newInstance(book, premium);
        FragmentTransactionUtil.getInstance()
                .replaceFragment(activity, 1, ViewIds.fragment_store_main_container,
                        details, true, null);
    }

    /**
     * Shares the one-second throttle and clock with onBookLoaded. It then runs an ActionTask for
     * the book's ISBN, with PurchaseCallback handling the outcome.
     */
    @Override
    public void onSampleRequested(Book book) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        ActionTask actionTask =
                new ActionTask(activity.getApplicationContext(), new PurchaseCallback(this, book));
        actionTask.runTask(new String[]{book.getIsbn()});
    }

    @Override
    public void onPremiumRequested(Book book) {
        if (storeListener != null) {
            storeListener.openBookDetails(book);
        }
    }

    /**
     * Uses the same path as onBookLoaded, including the click throttle.
     */
    @Override
    public void onBuyRequested(Book book) {
        onBookLoaded(book);
    }

    @Override
    public void onGoToLibrary(Book book) {
        showBook(book);
    }

    /**
     * Clears the post-payment action without a null check on the listener.
     */
    @Override
    public void onCourtesySubscription() {
        storeListener.setPostPaymentAction(null);
    }

    /**
     * Starts the token request; PurchaseTokenTask opens the card configuration screen once the
     * token arrives.
     */
    @Override
    public void configureQuickPayment(Book book) {
        PurchaseTokenTask task = new PurchaseTokenTask(this, activity, book);
        task.runTask(new Void[0]);
    }

    @Override
    public void payWithPin(Book book, String pin) {
        // The progress dialog stays up until PurchaseResponseCallback hides it and moves on to
        // payWithStoredCard with the same PIN.
        showProgress();
        new JsonLoadTask(activity, new PurchaseResponseCallback(this, book, pin))
                .runTask(new String[]{pin});
    }

    @Override
    public void payWithStoredCard(Book book, String pin) {
        // Looks for a book details screen anywhere among the child fragments, not only in the main
        // container. That determines whether one is still on the back stack to return to.
        boolean skipStoreListener = false;
        List<Fragment> uncentredFragments =
                getChildFragmentManager().getFragments();
        for (Fragment f :
                uncentredFragments) {
            if (f instanceof StoreBookDetailsFragment ||
                    f instanceof BookDetailsFragment) {
                skipStoreListener = true;
                break;
            }
        }
        Fragment centredFragment =
                getChildFragmentManager().findFragmentById(ViewIds.fragment_store_main_container);
        // Only when the payment process screen is showing is the container changed before paying.
        // Popping with flag 0 removes the entries above book_details_transaction_tag and keeps
        // that entry; without such a screen, a new details screen is pushed and committed at once.
        if (centredFragment != null &&
                centredFragment instanceof StorePaymentProcessFragment) {
            if (skipStoreListener) {
                getChildFragmentManager()
                        .popBackStackImmediate("book_details_transaction_tag", 0);
            } else {
                showBookDetails(book);
                getChildFragmentManager().executePendingTransactions();
            }
        }
        hideKeyboard();
        // The task gets ISBN, PIN and price as strings in that order; the PIN is null on the
        // free-item path from onBookLoaded.
        String price = premium ? book.getSubscriptionPrice() : book.getStorePrice();
        showProgress();
        new PurchaseTask(activity, premium, new BookPurchaseCallback(this, book))
                .runTask(new String[]{book.getIsbn(), pin, price});
    }

    @Override
    public void onPaymentResult(int result, Book book) {
        // Results 10 and 30 reload the account, with PaymentInfoCallback taking the result. Result
        // 20 only pops the top child screen; any other value pops it and shows the card
        // configuration message.
        switch (result) {
            case 10:
            case 30:
                new AccountLoadTask(activity, new PaymentInfoCallback(this, book))
                        .runTask(new String[0]);
                break;
            case 20:
                getChildFragmentManager().popBackStackImmediate();
                break;
            default:
                getChildFragmentManager().popBackStackImmediate();
                ViewUtil.showTitledMessage(activity,
                        getString(StringIds.fragment_store_payment_process_card_configuration_title),
                        getString(StringIds.fragment_store_payment_process_card_configuration_description));
        }
    }
}

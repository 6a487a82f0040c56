package com.beldaza.reader.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentPagerAdapter;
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
import android.widget.Button;
import android.widget.Toast;

import com.beldaza.reader.ArrayResources;
import com.beldaza.reader.BoolResources;
import com.beldaza.reader.ColorResources;
import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.MenuIds;
import com.beldaza.reader.StringResources;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.activities.MainAppActivity;
import com.beldaza.reader.activities.RatingsActivity;
import com.beldaza.reader.adapter.LibraryPagerAdapter;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.tasks.CheckTask;
import com.beldaza.reader.core.components.BQPagerTabStrip;
import com.beldaza.reader.core.components.DisabledViewPager;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.BookListener;
import com.beldaza.reader.core.model.BookRating;
import com.beldaza.reader.core.model.ReaderPreferences;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.ConvertUtil;
import com.beldaza.reader.core.util.FragmentParentFinder;
import com.beldaza.reader.core.util.FragmentTransactionUtil;
import com.beldaza.reader.core.util.JsonUtil;
import com.beldaza.reader.core.util.NetworkUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that represents the library of books.
 * It holds a ViewPager with the library pages and a tab strip to switch between them.
 * Each of the pages is a LibraryBooksFragment.
 *
 * The activities hosting this fragment should implement the {@link com.beldaza.reader.fragments.LibraryListener}
 * interface.
 */
public class LibraryFragment extends BaseBooksFragment implements OnBackStackChangedListener,
        BookListener, OnLibraryBookDetailsInteractionListener, BookActionListener {

    /**
     * The fragment argument that contains the book to select.
     */
    public static final String BOOK_TO_SELECT = "book_to_select";

    /**
     * The activity that is hosting this fragment
     */
    MainAppActivity activity;

    /**
     * The book that was passed as argument to open or null.
     */
    Book selectedBook;

    /**
     * The root view of this layout.
     */
    View rootView;

    /**
     * The ViewPager that shows the pages.
     */
    DisabledViewPager viewPager;

    /**
     * The PagerAdapter for the ViewPager.
     */
    FragmentPagerAdapter pagerAdapter;

    /**
     * The tab strip that shows the tabs used to switch between pages.
     */
    private BQPagerTabStrip tabStrip;

    /**
     * The parent activity must implement this interface so it can be informed about when the user
     * performs a certain action such as selecting a book or refreshing its shelves.
     */
    LibraryListener listener;

    /**
     * The menu item for the search action menu item.
     */
    private MenuItem searchMenuItem;

    /**
     * The View that will be shown when there are no books to show.
     */
    private View noBooksView;

    /**
     * The button used to go to the store when there are no books to show.
     */
    Button goToStoreButton;

    /**
     * A view for showing loading progress while the user is not logged in.
     */
    private View loadingView;

    /**
     * Indicates whether we should hide the menu: the user is not logged in, has no books or it is IBiblio.
     */
    private boolean menuHidden;

    /**
     * {@link CheckTask} to get the rating for the selected book.
     */
    private CheckTask loadTask;

    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    public static LibraryFragment newInstanceForBook(Book bookToOpen) {
        LibraryFragment fragment = new LibraryFragment();

        Bundle args = new Bundle();
        args.putParcelable(BOOK_TO_SELECT, bookToOpen);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity is not a MainAppActivity.
        this.activity = (MainAppActivity) activity;

        listener = FragmentParentFinder.findHost(this, LibraryListener.class);
        // A missing listener is only logged here, but onResume and onCategorySelected call it
        // without a null check.
        if (listener == null) {
            Log.w("onAttach", "LibraryFragment:Activity should implement OnAllBooksPlusIconListener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removal of a search or details child fragment is watched so the action bar can be
        // restored.
        getChildFragmentManager().addOnBackStackChangedListener(this);

        //If a book was passed as parameter
        if (getArguments() != null) {
            selectedBook = getArguments().getParcelable(BOOK_TO_SELECT);
        }

        // Restores the view and sort choices saved in onSaveInstanceState under the same keys.
        if (savedInstanceState != null) {
            viewStyle = savedInstanceState.getInt("book_view_style");
            defaultStyle = savedInstanceState.getInt("book_sort_filter");
        }

        //We are adding options to the ActionBar
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_library, container, false);

        //Setup view pager
        viewPager = (DisabledViewPager) rootView.findViewById(ViewIds.fragment_library_view_pager);
        // The child fragment manager is used so the pages are owned by this fragment and their
        // tags can be found by getPageFragment.
        pagerAdapter = new LibraryPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabStrip = (BQPagerTabStrip) rootView.findViewById(ViewIds.fragment_library_bq_reader_tab_strip);

        //Attach the tab strip to the view pager
        tabStrip.setViewPager(viewPager);

        //Track whenever the page is changed
        tabStrip.setOnPageChangeListener(new PageChangeListener(this));

        //Get the view that will tell the user to buy a book from the store if necessary
        noBooksView = rootView.findViewById(ViewIds.fragment_library_no_books);
        loadingView = rootView.findViewById(ViewIds.fragment_library_loading_books);

        //If the user does not have books, and clicks this button, it will take them to the store
        goToStoreButton = (Button) noBooksView.findViewById(
                ViewIds.fragment_library_no_books_go_to_store);

        goToStoreButton.setOnClickListener(new ConnectionClickListener(this));

        // Without a network the store button takes the message colours instead of the main
        // colours.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            styleAsMessage(goToStoreButton);
        } else {
            styleAsMain(goToStoreButton);
        }
        // Must run after the views exist because book change callbacks touch the pager and
        // containers.
        registerBookListeners();

        // Hide the content until the layout is ready.
        rootView.setVisibility(View.INVISIBLE);
        // We need to do this as we need to catch the book selection
        // after the view is created;
        selectBook(selectedBook);


        return rootView;
    }

    /**
     * Posting defers the selection until the view hierarchy has been laid out; a null book is
     * passed on as is.
     */
    public void selectBook(Book book) {
        rootView.post(new ShowBookTask(this, book));
    }

    void styleAsMain(Button button) {
        button.setBackgroundColor(
                getResources().getColor(ColorResources.main_color));
        button.setTextColor(
                getResources().getColor(android.R.color.white));
    }

    void styleAsMessage(Button button) {
        button.setBackgroundColor(
                getResources().getColor(ColorResources.message_color));
        button.setTextColor(
                getResources().getColor(ColorResources.tab_bar_background));

    }

    /**
     * Refresh the pages. This must be called in the UI thread.
     * This enforces that we are not showing books from users that are not
     * logged in.
     */

    final void refreshPages() {
        // The adapter is refreshed before the page fragments are looked up so their tags match the
        // current items.
        pagerAdapter.notifyDataSetChanged();

        boolean isLoggedIn = User.getInstance().isLoggedIn();
        boolean isEmpty = isEmpty(isLoggedIn);
        updateViewVisibility(isLoggedIn, isEmpty,
                getResources().getBoolean(BoolResources.isIBiblio));

        // Only the current page and its neighbours are reloaded, since the pager keeps just those
        // alive; at position 0 the page before is simply not found.
        if (!isEmpty) {
            ArrayList<Fragment> fragmentsToReload = new ArrayList<Fragment>();

            int currentPagePosition = viewPager.getCurrentItem();

            fragmentsToReload.add(getPageFragment(currentPagePosition));
            Fragment previousFragment = getPageFragment(currentPagePosition - 1);
            if (previousFragment != null) {
                fragmentsToReload.add(previousFragment);
            }
            Fragment nextFragment = getPageFragment(currentPagePosition + 1);
            if (nextFragment != null) {
                fragmentsToReload.add(nextFragment);
            }

            for (Fragment fragment : fragmentsToReload) {
                if (fragment != null) {
                    if (fragment instanceof LibraryBooksFragment) {
                        ((LibraryBooksFragment) fragment).reload();
                    }
                }
            }

            fragmentsToReload.clear();
        }
    }

    /**
     * Updates only the empty, loading and menu state, without reloading any page.
     */
    private void refreshEmptyState() {
        boolean isLoggedIn = User.getInstance().isLoggedIn();
        boolean isEmpty = isEmpty(isLoggedIn);
        updateViewVisibility(isLoggedIn, isEmpty,
                getResources().getBoolean(BoolResources.isIBiblio));
    }

    /**
     * Logged out always shows the loading view, whatever isEmpty says.
     */
    private void updateViewVisibility(boolean isLoggedIn, boolean isEmpty, boolean isIBiblio) {
        //If the user is not logged in or if the user has no books or it is IBiblio
        //deactivate the menu.
        menuHidden = !isLoggedIn || isEmpty || isIBiblio;

        if (isLoggedIn) {
            if (isEmpty) {
                //Notify the user that they do not have books and
                //ask them to buy a book.
                viewPager.setVisibility(View.GONE);
                tabStrip.setVisibility(View.GONE);
                noBooksView.setVisibility(View.VISIBLE);
                // The IBiblio build changes only the button text; the button keeps its store click
                // listener.
                if (isIBiblio) {
                    //For IBiblio distribution, show the catalog text on the button.
                    goToStoreButton.setText(getString(StringResources.fragment_library_no_books_ebiblio_see_catalog));
                }
                loadingView.setVisibility(View.GONE);
                activity.hideProgressBar();
            } else {
                //Show the books normally
                viewPager.setVisibility(View.VISIBLE);
                tabStrip.setVisibility(View.VISIBLE);
                noBooksView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        } else {
            //Don't show view pager, a loading progress bar while
            // we wait for the user to log in
            viewPager.setVisibility(View.GONE);
            tabStrip.setVisibility(View.GONE);
            noBooksView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        // Since we have hide/show some of the elements we must refresh the action bar.
        activity.invalidateOptionsMenu();
    }

    /**
     * Logged out counts as empty; with an expired subscription or trial every book counts,
     * otherwise only owned books.
     */
    private boolean isEmpty(boolean isLoggedIn) {
        boolean isEmpty = true;
        if (isLoggedIn) {
            if (User.getInstance().isSubscriptionOrTrialExpired()) {
                isEmpty = AccountManager.getInstance().getBookshelf().size() < 1;
            } else {
                isEmpty = AccountManager.getInstance().getBookshelf().getRecentBooks().size() < 1;
            }
        }
        return isEmpty;
    }

    /**
     * Apply the view style (grid or list) to the specified page
     * and to the fragment in the main container, if present.
     *
     * @param pageIndex The index of the page
     */
    private void applyViewStyle(int pageIndex) {
        Fragment currentPageFragment = getPageFragment(pageIndex);
        if (currentPageFragment != null && currentPageFragment instanceof BaseBooksFragment)
            ((BaseBooksFragment) currentPageFragment).onViewStyleChanged(viewStyle);

        //Make sure to get the book or details fragment, if present.
        Fragment fragment = getChildFragmentManager().findFragmentById(
                ViewIds.fragment_library_main_container);

        if (fragment != null && fragment instanceof BaseBooksFragment)
            ((BaseBooksFragment) fragment).onViewStyleChanged(viewStyle);
    }

    void applySortFilter(int pageIndex) {
        Fragment currentPageFragment = getPageFragment(pageIndex);
        if (currentPageFragment != null && currentPageFragment instanceof BaseBooksFragment)
            ((BaseBooksFragment) currentPageFragment).onFirstTimeStyleChanged(defaultStyle);

        //Make sure to get the book or details fragment, if present.
        Fragment fragment = getChildFragmentManager().findFragmentById(
                ViewIds.fragment_library_main_container);

        if (fragment != null && fragment instanceof BaseBooksFragment)
            ((BaseBooksFragment) fragment).onFirstTimeStyleChanged(defaultStyle);

    }

    @Override
    public void onResume() {
        super.onResume();

        setupActionBar();
        refreshEmptyState();
        trackScreen();
        listener.onListChanged();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved before super so the state is in the bundle restored by onCreate.
        outState.putInt("book_view_style", viewStyle);
        outState.putInt("book_sort_filter", defaultStyle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //Only prepare menu if some menu items are visible
        if (!menuHidden) {
            MenuItem showAsGridMenuItem = menu.findItem(ViewIds.fragment_library_menu_show_as_grid_action);
            MenuItem showAsListMenuItem = menu.findItem(ViewIds.fragment_library_menu_show_as_list_action);

            // Style 0 shows the grid, style 1 the list; each case offers the menu item for the
            // other style, except style 0 when the first-time tip is shown.
            switch (viewStyle) {
                case 0:
                    if (shouldShowFirstTimeTip()) {
                        //Show only the option to show as grid
                        showAsGridMenuItem.setVisible(true);
                        showAsListMenuItem.setVisible(false);
                    } else {
                        //Show only the option to show as list
                        showAsGridMenuItem.setVisible(false);
                        showAsListMenuItem.setVisible(true);
                    }
                    break;
                case 1:
                    showAsGridMenuItem.setVisible(true);
                    showAsListMenuItem.setVisible(false);
                    break;
                default:
                    Log.w("onPrepareOptionsMenu", "LibraryFragment:Wrong book view style constant");
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Only set up menu if some menu items are visible
        if (!menuHidden) {
            inflater.inflate(MenuIds.fragment_library_menu, menu);

            SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            searchMenuItem = menu.findItem(ViewIds.fragment_library_menu_action_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

            // Set a big maxWidth to the SearchView so the search box
            // will take all its parent
            searchView.setMaxWidth(4000);

            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(
                    manager.
                            getSearchableInfo(getActivity().getComponentName()));

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    //Method called when we click a menu item.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Check which button was clicked and change the view style accordingly
        if (item.getItemId() == ViewIds.fragment_library_menu_show_as_grid_action) {
            viewStyle = 0;
            //We invalidate the options menu so it shows as grid now
            getActivity().invalidateOptionsMenu();
            //Save the new style into preferences
            saveViewStyle(viewStyle, firstTimeStyle);
            //Change the style of the currently shown view
            applyViewStyleToAll();
            trackScreen();
            //Track change of visualitzation
            AnalyticsTracker.trackEvent(activity, ShopConfig.getInstance(activity),
                    StringResources.analytics_event_library,
                    StringResources.analytics_event_library_change_visualization,
                    StringResources.analytics_event_library_change_visualization_grid);
        } else if (item.getItemId() == ViewIds.fragment_library_menu_show_as_list_action) {
            viewStyle = 1;
            //We invalidate the options menu so it shows as list now
            getActivity().invalidateOptionsMenu();
            //Save the new style into preferences
            saveViewStyle(viewStyle, firstTimeStyle);
            //Change the style of the currently shown view
            applyViewStyleToAll();
            trackScreen();
            //Track change of visualitzation
            AnalyticsTracker.trackEvent(activity, ShopConfig.getInstance(activity),
                    StringResources.analytics_event_library,
                    StringResources.analytics_event_library_change_visualization,
                    StringResources.analytics_event_library_change_visualization_list);
        } else if (item.getItemId() == ViewIds.fragment_library_menu_order_by_action) {
            String[] orderOptions = activity.getResources().getStringArray(
                    ArrayResources.fragment_library_order_by_options);
            AlertDialog.Builder orderByDialogBuilder =
                    new AlertDialog.Builder(activity);
            orderByDialogBuilder.setOnCancelListener(new ReloadCancelListener(this));
            orderByDialogBuilder.setTitle(
                    StringResources.fragment_library_menu_order_by);
            orderByDialogBuilder.setSingleChoiceItems(orderOptions, defaultStyle,
                    new OptionClickListener(this));

            Dialog orderBy = orderByDialogBuilder.show();
            orderBy.setCanceledOnTouchOutside(true);
            AnalyticsTracker.trackScreen(activity, ShopConfig.getInstance(activity),
                    StringResources.analytics_screen_library_order_selector);
        }

        // Handled items fall through to super as well, so the host may also react to them.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The firstTime argument is ignored; the first-time flag is always stored as false.
     */
    private void saveViewStyle(int viewStyle, boolean firstTime) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("library_book_view_style", viewStyle);
        editor.putBoolean("library_book_view_style_first_time", false);
        // commit writes synchronously so the choice survives an immediate restart.
        editor.commit();
    }

    final void applySortFilterToAll() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            applySortFilter(i);
        }
    }

    private void applyViewStyleToAll() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            applyViewStyle(i);
        }
    }

    /**
     * Marks the book as fully read at 100 percent and stamps the last use date with the position's
     * date before saving.
     */
    final void openBook(Book book) {
        book.getReadingProgress().markUpdated();
        //Put position to 100% read
        book.getReadingProgress().updatePosition(100.0F,
                false, book.getReadingProgress().getUpdatedAt());
        //Update last use date
        book.setLastUseDate(book.getReadingProgress().getUpdatedAt());
        book.saveUsageState(activity);
        //Ask for a rating if allowed
        if (book.isDownloaded() && !ReaderPreferences.isNeverAskAgainRating(getActivity()))
            RatingsActivity.showIfAllowed(getActivity());
    }

    /**
     * Both fractions are clamped by ConvertUtil.clampFraction; timestamp is milliseconds since the
     * epoch.
     */
    final JSONObject toJson(Book book) throws JSONException {
        JSONObject jsonPosition = new JSONObject();
        JsonUtil.putFloat(jsonPosition, "readingProgress",
                ConvertUtil.clampFraction(book.getReadingProgress().getPercent()));
        JsonUtil.putLong(jsonPosition, "timestamp",
                book.getLastUseDate().getTime());
        JsonUtil.putFloat(jsonPosition, "readingPercentage",
                ConvertUtil.clampFraction(book.getReadingProgress().getPercentRead()));
        return jsonPosition;
    }

    /**
     * Registers the book listeners again and refreshes the pages.
     */
    public void reload() {
        registerBookListeners();
        refreshPages();
    }

    /**
     * Books are registered only while logged in; an empty or null list registers nothing.
     */
    private void registerBookListeners() {
        // Book listener is needed to refresh the list when a book changes.
        if (User.getInstance().isLoggedIn()) {
            LinkedList<Book> linkedList = AccountManager.getInstance().getBookshelf();
            if (null != linkedList && linkedList.size() > 0) {
                for (Book b : linkedList) {
                    b.setChangeListener(this);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        unregisterBookListeners();
        super.onDestroyView();
    }

    /**
     * Detaches this fragment from the books so they no longer hold it once its views are gone.
     */
    private void unregisterBookListeners() {
        LinkedList<Book> linkedList = AccountManager.getInstance().getBookshelf();
        if (null != linkedList) {
            for (Book b : linkedList) {
                b.removeChangeListener(this);
            }
        }
    }

    final void showBookDetails(Book selectedBook) {
        //Navigate to that book's details
        LibraryBookDetailsFragment bookDetailsFragment =
                LibraryBookDetailsFragment.newInstance(selectedBook, activity.getApplicationContext());
        FragmentTransactionUtil.getInstance().replaceFragment(
                activity, 1,
                ViewIds.fragment_library_main_container,
                bookDetailsFragment, true, null);
    }

    private void setupActionBar() {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            //Set navigation mode to standard navigation
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setTitle(getResources().getString(StringResources.fragment_library_title));
        }

        // Enable the navigation drawer open/close indicator.
        NavigationDrawerFragment navDrawerFragment = (NavigationDrawerFragment)
                activity.getSupportFragmentManager().findFragmentById(
                        ViewIds.activity_mainapp_navigationdrawer);
        if (navDrawerFragment != null) {
            navDrawerFragment.setIndicatorEnabled(true);

            //Select Icon in the drawer
            navDrawerFragment.selectItemSilently(1);
        }
    }

    /**
     * Gets the fragment that is represented by a certain page.
     *
     * @param position The position of the page in the ViewPager.
     * @return The retrieved fragment or null.
     */
    private Fragment getPageFragment(int position) {
        // Matches the tag FragmentPagerAdapter gives its pages, "android:switcher:" plus pager id
        // and item id, for example "android:switcher:5:2"; returns null for pages not created yet.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" +
                viewPager.getId() + ":" + pagerAdapter.getItemId(position));
    }

    @Override
    public void onBackStackChanged() {
        //Make sure to refresh the top bar if we are back at the library root
        Fragment mainContainer = getChildFragmentManager().
                findFragmentById(ViewIds.fragment_library_main_container);
        // An empty main container means the pager is showing again, so the library title and
        // drawer state return.
        if (mainContainer == null) {
            setupActionBar();
        } else if (mainContainer instanceof LibraryBooksFragment) {
            ((LibraryBooksFragment) mainContainer).onViewStyleChanged(viewStyle);
        }
    }

    @Override
    public void onBookChanged(Book book) {
        // Only the page in view is refreshed, and only once resumed, so its views exist.
        Fragment pageFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" +
                viewPager.getId() + ":" + pagerAdapter.getItemId(viewPager.getCurrentItem()));
        //Make sure we are calling this method in a LibraryBooksFragment that is resumed.
        if (pageFragment != null && pageFragment instanceof LibraryBooksFragment &&
                pageFragment.isResumed()) {
            ((LibraryBooksFragment) pageFragment).refreshBookView(book);
        }
        Fragment mainFragment = getChildFragmentManager().findFragmentById(
                ViewIds.fragment_library_main_container);
        if (mainFragment != null && mainFragment instanceof LibraryBooksFragment) {
            ((LibraryBooksFragment) mainFragment).refreshBookView(book);
        }

    }

    @Override
    public void onBookDeleted(Book book) {
        Fragment pageFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" +
                viewPager.getId() + ":" + pagerAdapter.getItemId(viewPager.getCurrentItem()));
        //Make sure we are calling this method in a LibraryBooksFragment that is resumed.
        if (pageFragment != null && pageFragment instanceof LibraryBooksFragment &&
                pageFragment.isResumed()) {
            ((LibraryBooksFragment) pageFragment).reload();
        }

        Fragment mainFragment = getChildFragmentManager().findFragmentById(
                ViewIds.fragment_library_main_container);
        if (mainFragment != null && mainFragment instanceof LibraryBooksFragment) {
            ((LibraryBooksFragment) mainFragment).reload();
        }
    }

    public void showSearchResults(String query) {

        // Collapsing first closes the search box before the results page replaces the content.
        if (searchMenuItem != null)
            MenuItemCompat.collapseActionView(searchMenuItem);

        //Replace the current page with a page with the query filter
        LibraryBooksFragment newPage = LibraryBooksFragment.newInstance(0, query);
        newPage.onViewStyleChanged(viewStyle);
        newPage.onFirstTimeStyleChanged(defaultStyle);

        getChildFragmentManager().beginTransaction().replace(ViewIds.fragment_library_main_container,
                newPage).
                addToBackStack(null).commitAllowingStateLoss();
    }

    private void loadBooks(String drmId, int lastReadPage, boolean isWishListed) {
        // A running task is cancelled first so only the newest rating request reports back.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancelTask();
        }
        // Request the user rating
        loadTask = new CheckTask(activity, new RatingCallback(this, isWishListed));
        loadTask.runTask(new String[]{drmId, String.valueOf(lastReadPage)});
    }

    final void trackScreen() {
        int screen;
        // IBiblio is always tracked as the list screen, even in grid style.
        if (this.viewStyle == 0 && !getResources().getBoolean(BoolResources.isIBiblio))
            screen = StringResources.analytics_screen_library_main_grid;
        else
            screen = StringResources.analytics_screen_library_main_list;
        AnalyticsTracker.trackScreen(activity, ShopConfig.getInstance(activity),
                screen);
    }

    private void trackOrderSelection(int option) {
        String eventAction = "";
        // Options outside 0 to 2 send an empty action string.
        switch (option) {
            case 0:
                eventAction = activity.getString(StringResources.analytics_event_order_selector_recent);
                break;
            case 1:
                eventAction = activity.getString(StringResources.analytics_event_order_selector_title);
                break;
            case 2:
                eventAction = activity.getString(StringResources.analytics_event_order_selector_author);
                break;
        }
        AnalyticsTracker.trackEvent(activity, ShopConfig.getInstance(activity),
                StringResources.analytics_event_library,
                StringResources.analytics_event_library_order_selector,
                eventAction);
    }

    @Override
    public void onBookClick(Book book) {
        // A placeholder tap asks for a refresh, and needs the network; wishlisted books show
        // details instead of opening.
        if (book.isOffline() && listener != null) {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                listener.onRefreshRequested();
            } else
                Toast.makeText(activity.getApplicationContext(),
                        getResources().getString(StringResources.error_no_network),
                        Toast.LENGTH_SHORT).show();
        } else if (book.isNewPublication()) {
            showBookDetails(book);
        } else {
            book.requestDownload(activity, activity, activity);
        }

    }

    @Override
    public void onBookLongPress(Book book) {

        // Placeholders get no long-press menu at all.
        if (!book.isOffline()) {
            // Track the book information screen
            AnalyticsTracker.trackScreen(activity, ShopConfig.getInstance(activity),
                    StringResources.analytics_screen_library_book_information);
            //We display a menu of options for this book
            List<String> lstOptions = new ArrayList<String>();

            //Get the selected page fragment to decide which options to show
            Fragment pageFragment = getPageFragment(viewPager.getCurrentItem());

            if (pageFragment instanceof LibraryBooksFragment) {
                LibraryBooksFragment castPageFragment = (LibraryBooksFragment) pageFragment;
                // Filter 4 lists filed books, so only details and unfile are offered.
                if (castPageFragment.getBookStateFilter() == 4) {
                    lstOptions.add(getString(StringResources.fragment_library_long_press_menu_item_details));
                    //Do not show mark read or file book if it is filed already
                    lstOptions.add(getString(StringResources.fragment_library_long_press_menu_item_unfile_book));

                } else if (book.isNewPublication()) {
                    lstOptions.add(getString(StringResources.fragment_library_long_press_menu_item_details));

                } else {
                    lstOptions.add(getString(StringResources.fragment_library_long_press_menu_item_details));

                    if (!book.isReading())
                        lstOptions.add(getString(StringResources.fragment_library_long_press_menu_item_read));

                    // Filter 3 lists read books, so mark read is left out there, as it is for
                    // samples and read books.
                    if (pageFragment instanceof LibraryBooksFragment &&
                            castPageFragment.getBookStateFilter() != 3 &&
                            !book.isSample() &&
                            !book.isFullyRead()) {
                        lstOptions.add(getString(StringResources.fragment_library_long_press_menu_item_mark_read));
                    }
                    if (book.isSample()) {
                        lstOptions.add(getString(StringResources.fragment_library_long_press_menu_item_file_sample_book));
                    } else {
                        //Add rate option only for books that are not samples.
                        if (ShopConfig.hasRatingsEnabled(getResources())) {
                            lstOptions.
                                    add(getString(StringResources.fragment_library_long_press_menu_item_rate));
                        }
                        lstOptions.add(getString(StringResources.fragment_library_long_press_menu_item_file_book));
                    }
                    if (book.isDownloaded()) {
                        lstOptions.add(getString(StringResources.fragment_library_long_press_menu_item_delete));
                    }
                }
            }

            //Build menu with the options available in the list
            String[] contextualMenuOptions = new String[lstOptions.size()];
            // The option order here is the order LongPressMenuListener receives as indices.
            contextualMenuOptions = lstOptions.toArray(contextualMenuOptions);

            //Show a contextual menu that will do the chosen options
            AlertDialog.Builder libraryBooksLongPressMenuBuilder =
                    new AlertDialog.Builder(activity);

            libraryBooksLongPressMenuBuilder.setOnCancelListener(new DialogCancelListener(this));

            libraryBooksLongPressMenuBuilder.setTitle(book.getTitle());

            libraryBooksLongPressMenuBuilder.setItems(contextualMenuOptions,
                    new LongPressMenuListener(this, book));

            Dialog libraryBooksLongPressMenu = libraryBooksLongPressMenuBuilder.show();
            //The menu can be dismissed by touching outside of it
            libraryBooksLongPressMenu.setCanceledOnTouchOutside(true);
        }


    }

    @Override
    public void onCategorySelected(String category) {
        listener.onTitleChosen(category);
    }

    @Override
    public void onBookRated(String bookLinkRel, BookRating bookRating) {
        // The rating value is passed where loadBooks expects the last read page.
        loadBooks(bookLinkRel, bookRating.getRating(), false);
    }
}

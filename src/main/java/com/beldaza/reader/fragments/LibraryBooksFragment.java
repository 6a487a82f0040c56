/*
 * Shows the bookshelf's books, filtered by a book state and an optional title query, in either a
 * grid or a list, and keeps the scroll position across pauses and recreation. Each onResume calls
 * reloadBooks, which queries and sorts the books, starts a CoverLoadTask for every cover missing
 * from BitmapCache, picks the grid or list adapter in setupAdapter and, for an empty search, shows
 * the empty-state layout. A loaded cover can trigger another reload. The package-private fields
 * are read by the click listeners in this package, and onAttach has to run first because it sets
 * the activity and listener that reloading uses.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldaza.reader.BoolResources;
import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringIds;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.activities.MainAppActivity;
import com.beldaza.reader.adapter.BookCoverAdapter;
import com.beldaza.reader.adapter.BookGridAdapter;
import com.beldaza.reader.adapter.BookListAdapter;
import com.beldaza.reader.adapter.BookViewHolder;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.sync.refresh.CoverLoadListener;
import com.beldaza.reader.core.sync.refresh.CoverLoadTask;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.BitmapCache;
import com.beldaza.reader.core.util.FragmentParentFinder;
import com.beldaza.reader.core.util.NetworkUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

public class LibraryBooksFragment extends BaseBooksFragment
        implements CoverLoadListener {

    /**
     * Book state passed to the bookshelf filter; 0 together with a null query is the unfiltered
     * shelf, which gets the plus-icon entry.
     */
    private int bookStateFilter = 0;
    /**
     * Title query; null means this is not a search, which skips the search title, the search
     * analytics event and the empty-state text.
     */
    String queryFilter = null;

    private RelativeLayout emptyLayout;
    private TextView emptySubtextView;
    private Button exploreButton;
    /**
     * Book items currently bound to the adapter, possibly ending with the plus-icon placeholder;
     * indexOfBook searches this list.
     */
    private LinkedList books;

    private AbsListView gridView;
    private AbsListView listView;

    /**
     * The list view currently showing the books, either the grid or the list
     */
    AbsListView currentListView;

    private BookGridAdapter gridAdapter;
    private BookListAdapter listAdapter;

    private MainAppActivity activity;
    /**
     * Host callback found in onAttach; it is null when no host implements it and after onDetach,
     * which is why BookItemClickListener checks it.
     */
    BookActionListener listener;

    // task loading a cover that is not cached yet
    private CoverLoadTask coverLoadTask;
    private View rootView;

    /**
     * First visible position and top pixel offset to restore; -1 means there is nothing to restore
     * and the list opens at its top.
     */
    int savedPosition = -1;
    int savedTopDistance = -1;

    /**
     * Stores both filters in the arguments bundle under the keys that onCreate reads back, so they
     * survive fragment recreation.
     */
    public static LibraryBooksFragment newInstance(int bookStateFilter, String queryFilter) {

        LibraryBooksFragment fragment = new LibraryBooksFragment();
        Bundle args = new Bundle();
        args.putInt("book_state_filter", bookStateFilter);
        args.putString("book_query_filter", queryFilter);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String TAG = "LibraryBooksFragment";

    public LibraryBooksFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException when the host is not a MainAppActivity; later code
        // relies on its action bar, fragment manager and onNoBooksFound.
        this.activity = (MainAppActivity) activity;

        listener = FragmentParentFinder.findHost(this, BookActionListener.class);

        if (listener == null)
            Log.w(TAG, "Activity should implement LibraryBooksInteractionListener.");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are the values written by onSaveInstanceState; setupAdapter later posts
        // ListScrollRunnable whenever savedPosition is not -1.
        if (savedInstanceState != null) {
            this.savedPosition = savedInstanceState.getInt("pos_in_view");
            this.savedTopDistance = savedInstanceState.getInt("top_distance_in_view");
        }

        if (getArguments() != null) {
            bookStateFilter = getArguments().getInt("book_state_filter");
            queryFilter = getArguments().getString("book_query_filter");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutIds.fragment_library_books, container, false);

        this.gridView = (AbsListView) rootView.findViewById(ViewIds.fragment_library_selector_all_books_gridview);
        this.listView = (AbsListView) rootView.findViewById(ViewIds.fragment_library_selector_all_books_listview);
        this.emptyLayout = (RelativeLayout) rootView.findViewById(ViewIds.fragment_library_empty_relativelayout);
        this.emptyLayout.setOnClickListener(new EmptyStateClickListener(this));
        this.emptySubtextView = (TextView) rootView.findViewById(ViewIds.fragment_library_empty_subtext_textview);
        this.exploreButton = (Button) rootView.findViewById(ViewIds.fragment_library_empty_explore_button);
        this.exploreButton.setOnClickListener(new ExploreClickListener(this));

        return this.rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("pos_in_view", firstVisiblePosition());
        outState.putInt("top_distance_in_view", topDistanceInView());
        super.onSaveInstanceState(outState);
    }

    private int firstVisiblePosition() {
        // Returns -1 before any adapter has been set up, which matches the marker for nothing to
        // restore.
        return currentListView != null ? currentListView.getFirstVisiblePosition() : -1;
    }

    /**
     * Returns the top edge in pixels of the first visible child, for example -40 when that row is
     * scrolled 40 pixels out of view, or 0 when there is no list or no child.
     */
    private int topDistanceInView() {
        int topDistanceInView = 0;

        if (currentListView != null) {
            View currentViewAtPosition = currentListView.getChildAt(0);
            if (currentViewAtPosition != null) {
                topDistanceInView = currentViewAtPosition.getTop();
            }
        }

        return topDistanceInView;
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up bookshelf changes made while the fragment was paused;
        // reloadBooks returns early when the fragment is not added.
        reloadBooks();

        super.onResume();

        //modify activity navigation bar:
        if (queryFilter != null) {
            //this is a search, modify the title
            ActionBar actionBar = activity.getSupportActionBar();
            // Search results replace the action bar title with the formatted query and turn off
            // the drawer indicator.
            if (actionBar != null)
                actionBar.setTitle(String.format(getResources().getString(StringIds.fragment_search_results_results_for), queryFilter));

            NavigationDrawerFragment navigationDrawerFragment = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_navigationdrawer);
            if (navigationDrawerFragment != null)
                navigationDrawerFragment.setIndicatorEnabled(false);

            AnalyticsTracker.trackEvent(activity,
                    ShopConfig.getInstance(activity),
                    StringIds.analytics_event_library,
                    StringIds.analytics_event_library_search,
                    queryFilter);
        }
    }

    @Override
    public void onPause() {
        // Captured here so that the reload in the next onResume restores the same scroll spot.
        this.savedPosition = firstVisiblePosition();
        this.savedTopDistance = topDistanceInView();

        // coverLoadTask holds only the most recently started cover task, so this cancels at most
        // that one, and only while it is running.
        if (isLoading(coverLoadTask))
            coverLoadTask.cancel(true);

        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onViewStyleChanged(int newViewStyle) {
        resetPositionAndReload();
    }

    @Override
    public void onFirstTimeStyleChanged(int newFirstTimeStyle) {
        resetPositionAndReload();
    }

    /**
     * Clears the saved position before reloading, so a new style or tip state starts at the top
     * instead of at an offset taken from the old layout.
     */
    private void resetPositionAndReload() {
        savedPosition = -1;
        savedTopDistance = -1;

        reloadBooks();
    }

    public void reloadBooks() {
        if (!isAdded())
            return;

        // queryBooks also assigns books itself, so both assignments hold the same reference.
        books = queryBooks(queryFilter, bookStateFilter, defaultStyle);

        if (books != null) {
            // Load the covers that are not cached yet
            for (Book book : (LinkedList<Book>) books) {
                // The cache is keyed by ISBN, so books without one are skipped. Each uncached
                // cover gets its own task, which reports back through onCoverLoaded.
                if (book.getIsbn() != null && BitmapCache.getInstance().getBitmap(book.getIsbn()) == null) {
                    coverLoadTask = new CoverLoadTask(activity.getApplicationContext(), this, book);
                    coverLoadTask.execute();
                }
            }

            // Forces the list style (1) for the first-time tip or when the isIBiblio resource is
            // true, overriding the current style before the adapter is built.
            if (shouldShowFirstTimeTip() || getResources().getBoolean(BoolResources.isIBiblio))
                viewStyle = 1;

            setupAdapter();

            // The empty state appears only for a search with no results. Its subtitle ends with
            // the premium or the non-premium suffix, depending on the shop_has_premium_catalog
            // resource.
            if (books.size() == 0 && queryFilter != null && emptySubtextView != null) {
                String premiumSubtitle = getResources().getBoolean(BoolResources.shop_has_premium_catalog)
                        ? getString(StringIds.fragment_library_search_no_books_subtitle_premium_suffix)
                        : getString(StringIds.fragment_library_search_no_books_subtitle_no_premium_suffix);
                String emptySubText = String.format(getString(StringIds.fragment_library_search_no_books_subtitle),
                        premiumSubtitle);

                this.emptySubtextView.setText(emptySubText);

                activity.onNoBooksFound();
                this.emptyLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Queries the books filtered by title and book state and sorts them
     *
     * @param queryFilter     title query used to filter
     * @param bookStateFilter type of state used to filter
     * @param sortOrder       order used to sort the books (0 by default)
     * @return sorted list of books filtered
     */
    private LinkedList queryBooks(String queryFilter, int bookStateFilter, int sortOrder) {
        // Filtering is done by the bookshelf; sorting is skipped for an empty list.
        LinkedList books = AccountManager.getInstance().getBookshelf().filterBooks(queryFilter, bookStateFilter);

        if (books.size() > 0)
            books = sortBooks(books, sortOrder);

        // The placeholder is appended after sorting so that it stays last. It is added only on the
        // unfiltered shelf (state 0, no query) and only when the isIBiblio resource is false.
        if (bookStateFilter == 0 && queryFilter == null
                && !getResources().getBoolean(BoolResources.isIBiblio))
            books = addPlusIconBook(books);

        this.books = books;
        return books;
    }

    /**
     * Sorts in place and returns the same list. 1 sorts by title and 2 by author; 0 and any other
     * value use the reverse-order comparator, so sortOrder 7 sorts like 0.
     */
    private LinkedList sortBooks(LinkedList books, int sortOrder) {
        Comparator bookComparator;

        switch (sortOrder) {
            default:
            case 0:
                bookComparator = User.reverseOrderComparator;
                break;

            case 1:
                bookComparator = User.titleComparator;
                break;
            case 2:
                bookComparator = User.authorComparator;
                break;

        }

        Collections.sort(books, bookComparator);

        return books;
    }

    public LinkedList addPlusIconBook(LinkedList books) {
        // The placeholder is added only to a non-empty list while the network is available;
        // otherwise the list comes back unchanged.
        if (books != null && books.size() > 0 && NetworkUtil.isNetworkAvailable(activity))
            books.add(new Book(null, "", "", "", "plus_icon_book", null, new Date(), null, null, null, null, null, 0, 0L, null, 0, null, null, true));

        return books;
    }

    /**
     * viewStyle 0 shows the grid and 1 shows the list, hiding the other one; each call builds a
     * fresh adapter and attaches new click listeners.
     */
    private void setupAdapter() {

        BookCoverAdapter bookAdapter = null;

        if (viewStyle == 0) {
            gridAdapter = new BookGridAdapter(activity);
            bookAdapter = gridAdapter;
            currentListView = gridView;
            gridView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else if (viewStyle == 1) {
            listAdapter = new BookListAdapter(activity);
            bookAdapter = listAdapter;
            currentListView = listView;
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        bookAdapter.setItems(books);
        currentListView.setAdapter(bookAdapter);
        bookAdapter.notifyDataSetChanged();
        currentListView.setOnItemClickListener(new BookItemClickListener(this));
        currentListView.setOnItemLongClickListener(new BookLongClickListener(this));

        // Maintains position and top distance on screen position
        if (savedPosition != -1) {
            currentListView.clearFocus();
            currentListView.post(new ListScrollRunnable(this));
        }
    }

    /**
     * Rebinds the visible item view of the given {@link Book} without reloading the full adapter.
     *
     * @param book the book whose item view is rebound
     */
    public void refreshBookView(Book book) {

        int position = indexOfBook(book);
        View view = viewForPosition(position);

        // Only a row currently on screen has a view. For an off-screen or unmatched book,
        // viewForPosition returns null and nothing is rebound.
        if (view != null) {

            BookViewHolder holder = (BookViewHolder) view.getTag();
            BookCoverAdapter adapter = (BookCoverAdapter) currentListView.getAdapter();
            adapter.bindView(position, holder, book);
        }

    }

    public void selectBook(Book book) {
        int position = indexOfBook(book);

        currentListView.setSelection(position);
    }

    /**
     * Linear search by ISBN that skips offline entries and returns -1 when no online entry
     * matches; for example, the list [offline A, B] with book B gives 1.
     */
    private int indexOfBook(Book book) {

        int index = -1;

        for (int i = 0; i < books.size(); i++) {

            Book item = (Book) books.get(i);

            if (item.isOffline())
                continue;

            if (item.getIsbn().equals(book.getIsbn())) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Children exist only for visible rows, so the adapter position is turned into a child index:
     * position 12 with first visible 10 gives child 2. getChildAt returns null outside the visible
     * range.
     */
    private View viewForPosition(int position) {
        return position != -1 ? currentListView.getChildAt(position - currentListView.getFirstVisiblePosition()) : null;
    }



    //region CoverLoadListener
    @Override
    public void onCoverLoaded(String isbn, Bitmap bitmap) {
        // A loaded cover reloads the whole list only when the cache reports that a refresh is due;
        // it does not rebind a single view.
        if (BitmapCache.getInstance().shouldRefresh())
            reloadBooks();
    }

    @Override
    public void onCoverFailed() {
    }
    //endregion

    public void reload() {
        resetPositionAndReload();
    }

    /**
     * True only for a task that exists, is not cancelled and is RUNNING; a PENDING or FINISHED
     * task counts as not loading.
     */
    public boolean isLoading(CoverLoadTask coverLoadTask) {
        return (coverLoadTask != null) && !coverLoadTask.isCancelled() && coverLoadTask.getStatus().equals(AsyncTask.Status.RUNNING);
    }

    public int getBookStateFilter() {
        return bookStateFilter;
    }

}

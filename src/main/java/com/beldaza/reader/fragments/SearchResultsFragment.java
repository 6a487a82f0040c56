/*
 * Shows book search or category results in a paged grid and lets the user narrow them by sort,
 * language and price. onCreate reads the arguments and any saved state, and onResume starts the
 * first search when no books are held. SearchTask answers through onSearchResult or
 * onSearchFailed, which append items and switch between the grid, empty and loading views.
 * Scrolling near the end fetches the next page from the current item count. The dialog listeners
 * change sortIndex, languageFilter or priceFilter, and then applySort clears the list and reloads
 * from position 0. Facets from the first response decide which menu entries appear.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldaza.reader.adapter.BookAdapter;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.Category;
import com.beldaza.reader.core.model.ItemsAndFacets;
import com.beldaza.reader.core.model.PriceRange;
import com.beldaza.reader.core.model.TermCounts;
import com.beldaza.reader.core.tasks.SearchCallback;
import com.beldaza.reader.core.tasks.SearchTask;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.FragmentParentFinder;
import com.beldaza.reader.core.util.LanguageUtil;
import com.beldaza.reader.ArrayResources;
import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.MenuIds;
import com.beldaza.reader.StringIds;
import com.beldaza.reader.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SearchResultsFragment extends Fragment implements SearchCallback {

  public BookAdapter adapter;

  /**
   * Results accumulated across pages, null until the first response, and handed to the adapter,
   * the click listener and saved state.
   */
  ArrayList books;
  OnBookSelectedListener listener;
  String searchQuery;
  /**
   * Sort field and direction passed to SearchTask; both stay null for text searches that have no
   * category.
   */
  private String sortFilter = null;
  private String sortOrder = null;
  GridView gridView;
  /**
   * Chosen sort option: 0 weight, 1 publishTime, 2 rating, 3 reading score (see applySort).
   */
  int sortIndex;
  /**
   * First visible grid position from saved state; -1 means there is nothing to restore.
   */
  int gridPosition = -1;
  View loadingBar;
  private AppCompatActivity activity;
  private Category category;
  private ProgressBar progressBar;
  private LinearLayout emptyLayout;
  private RelativeLayout searchingLayout;
  private TextView emptyTitleView;
  private TextView emptySubtextView;
  private Button exploreButton;
  private boolean isPremium;
  private SearchTask searchTask;
  /**
   * Makes populateGrid restore gridPosition only once.
   */
  private boolean restorePosition = true;

  private TermCounts languageFacet;
  /**
   * Language codes behind the dialog rows, with "all" first; rebuilt on each opening and read by
   * index in LanguageFilterDialogListener.
   */
  String[] languageOptions;
  /**
   * "all" means no language filter is sent; startSearch turns it into null.
   */
  String languageFilter = "all";

  private TermCounts priceFacet;
  /**
   * Range keys in the same order as the price dialog rows.
   */
  String[] priceRangeValues;
  /**
   * Currency symbol taken from the first loaded book and kept in saved state.
   */
  private String priceRangeCurrency;
  String priceFilter = "all";

  /**
   * Packs the three arguments that onCreate reads back.
   */
  public static SearchResultsFragment newInstance(String searchQuery, Category category,
                                                  boolean isPremium) {
    SearchResultsFragment fragment = new SearchResultsFragment();
    Bundle args = new Bundle();
    args.putString("search_query", searchQuery);
    args.putSerializable("category", category);
    args.putBoolean("is_premium", isPremium);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host must be an AppCompatActivity or this cast throws; the action bar, menu and dialog
    // code use this reference.
    this.activity = (AppCompatActivity) activity;

    // The listener is searched for among the fragment's parents; a null result is only logged.
    this.listener =
        FragmentParentFinder.findHost(this, OnBookSelectedListener.class);

    if (this.listener == null) {
      Log.w("onAttach", "Activity should implement OnBookSelectedListener.");
    }
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      searchQuery = getArguments().getString("search_query");
      category = (Category) getArguments().getSerializable("category");
      isPremium = getArguments().getBoolean("is_premium");

      // Premium or "special" categories use the category's own defaults, falling back to weight
      // and desc; text searches send no sort; anything else sorts by weight desc. Example: a
      // premium category with no default sort and order "asc" gets weight/asc.
      if (category != null && (isPremium || category.getPath().equals("special") )) {
        sortFilter = category.getDefaultSort() != null ? category.getDefaultSort() : "weight";
        sortOrder = category.getDefaultOrder() != null ? category.getDefaultOrder() : "desc";
      } else if (searchQuery != null) {
        sortFilter = null;
        sortOrder = null;
      } else {
        sortFilter = "weight";
        sortOrder = "desc";
      }
    }

    // Saved state overrides the arguments, so the list, facets and filters come back and the grid
    // can be shown without a new search; sortOrder keeps the value set above.
    if (savedInstanceState != null) {
      books = (ArrayList) savedInstanceState.getSerializable("book_list");
      sortFilter = savedInstanceState.getString("sort_filter");
      gridPosition = savedInstanceState.getInt("grid_visible_position");
      languageFacet = (TermCounts) savedInstanceState.getSerializable("language_facet");
      languageFilter = savedInstanceState.getString("language_filter");
      priceFacet = (TermCounts) savedInstanceState.getSerializable("price_facet");
      priceFilter = savedInstanceState.getString("price_filter");
      priceRangeCurrency = savedInstanceState.getString("price_range_currency");
    }

    // Needed for onCreateOptionsMenu to be called for this fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    View fragmentView = inflater.inflate(LayoutIds.fragment_store_search_results,
        container, false);

    emptyLayout =
        (LinearLayout) fragmentView.findViewById(ViewIds.fragment_store_empty_relativelayout);
    searchingLayout =
        (RelativeLayout) fragmentView.findViewById(ViewIds.fragment_store_searching_relativelayout);
    emptyTitleView =
        (TextView) fragmentView.findViewById(ViewIds.fragment_store_empty_textview);
    emptySubtextView =
        (TextView) fragmentView.findViewById(ViewIds.fragment_store_empty_subtext_textview);
    exploreButton =
        (Button) fragmentView.findViewById(ViewIds.fragment_store_empty_explore_button);

    progressBar =
        (ProgressBar) fragmentView.findViewById(ViewIds.fragment_store_search_results_progressbar);
    gridView = (GridView) fragmentView.findViewById(ViewIds.fragment_store_search_results_gridview);

    //Setup grid for search results
    adapter = new BookAdapter(activity, this.isPremium);
    gridView.setAdapter(adapter);
    // Taps are resolved through the adapter, so the position matches the row shown.
    gridView.setOnItemClickListener(new SearchResultClickListener(this));

    // Drives paging and tells the adapter which rows are visible.
    gridView.setOnScrollListener(
        new SearchResultsScrollListener(this));

    loadingBar = fragmentView.findViewById(ViewIds.fragment_store_search_loading_bar);

    return fragmentView;
  }

  @Override
  public void onResume() {

    super.onResume();

    // Also starts the first search when no books are held, so each resume with an empty list
    // fetches again.
    refreshActionBar();

    // Analytics screen name depends on whether this is the premium store.
    int screenName = isPremium ? StringIds.analytics_screen_shop_premium_search_results :
        StringIds.analytics_screen_shop_search_results;
    AnalyticsTracker.trackScreen(this.activity, ShopConfig.getInstance(activity), screenName);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    if (this.searchQuery == null) { // Filter and sort options only outside of text searches
      inflater.inflate(MenuIds.fragment_store_search_result_menu, menu);

      // Language, price and sort entries live in the submenu of this single item.
      MenuItem subMenu = menu.findItem(ViewIds.fragment_store_search_result_menu);

      if (subMenu != null && subMenu.hasSubMenu()) {

        Menu sub = subMenu.getSubMenu();
        MenuItem languageMenu = sub.findItem(ViewIds.fragment_store_search_result_filter_language);
        MenuItem priceMenu = sub.findItem(ViewIds.fragment_store_search_result_filter_price_range);
        MenuItem sortMenu = sub.findItem(ViewIds.fragment_store_search_result_sort_by);

        // Only genre categories keep the submenu; the language entry appears once a language facet
        // has arrived. Other categories hide the whole submenu.
        if (category != null && category.getPath().equals("genre")) {
          if (sortMenu != null) sortMenu.setVisible(true);

          if (languageMenu != null) languageMenu.setVisible(languageFacet != null);
        } else {
          // Not a genre category: hide the filter and sort menu
          subMenu.setVisible(false);
        }

        // Price filtering needs a price facet and is never offered in the premium store.
        if (priceMenu != null) priceMenu.setVisible(priceFacet != null && !isPremium);
      }
    }

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == ViewIds.fragment_store_search_result_sort_by) {

      //Alert dialog to ask user for sort preferences
      String[] sortOptions =
          activity.getResources().getStringArray(ArrayResources.fragment_store_order_by_options);

      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(StringIds.fragment_library_menu_order_by);
      // Preselects the current sortIndex; the listener stores the new index and reloads.
      builder.setSingleChoiceItems(sortOptions, sortIndex, new SortOrderDialogListener(this));
      AlertDialog dialog = builder.show();
      dialog.setCanceledOnTouchOutside(true);
    } else if (item.getItemId() == ViewIds.fragment_store_search_result_filter_language) {
      // Opens only when the facet has at least one term with a non-zero count.
      if (languageFacet != null && languageFacet.nonZeroTerms("term_value_desc").size()
          > 0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(StringIds.fragment_store_search_results_filter_language));
        LinkedHashMap languages = languageFacet.nonZeroTerms("term_value_desc");
        List<String> languageKeys = new ArrayList<>();

        // "all" comes first so row 0 clears the filter; the other codes keep the facet's order but
        // are reduced to the supported set. Example: facet keys eng, fra, spa give options all,
        // eng, spa.
        languageKeys.add("all");
        languageKeys.addAll(filterSupportedLanguages(languages.keySet()));

        languageOptions = new String[languageKeys.size()];
        languageOptions = languageKeys.toArray(languageOptions);
        String[] languageNames = new String[languageOptions.length];
        for (int i = 0; i < languageOptions.length; i++) {
          // Row labels are language names resolved from the codes, parallel to languageOptions.
          languageNames[i] = LanguageUtil.getLanguageName(getResources(), languageOptions[i]);
        }

        // Checks the row of the current filter, or none (-1) when that code is not among the
        // options.
        builder.setSingleChoiceItems(languageNames,
            indexOfOrDefault(languageOptions, languageFilter, -1),
            new LanguageFilterDialogListener(this));

        builder.show();
      }
    } else if (item.getItemId() == ViewIds.fragment_store_search_result_filter_price_range) {
      if (priceFacet != null && priceFacet.terms().size() > 0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(StringIds.fragment_store_search_results_filter_price_range));
        LinkedHashMap languages = priceFacet.terms();

        List<String> priceRangeKeys = new ArrayList<>();

        priceRangeKeys.add("all");
        // Like the language list, "all" is added ahead of the facet's range keys.
        priceRangeKeys.addAll(languages.keySet());

        List<PriceRange> priceRanges = new ArrayList<>();

        // Create list of PriceRanges
        for (int i = 0; i < priceRangeKeys.size(); i++) {
          // Each key, "all" included, becomes a PriceRange, and the sort below uses PriceRange's
          // own ordering, which also decides where "all" lands.
          priceRanges.add(new PriceRange(priceRangeKeys.get(i)));

        }

        // Sort PriceRanges
        Collections.sort(priceRanges);

        // Values and names are filled in the same loop, so row i of the dialog maps to
        // priceRangeValues[i].
        priceRangeValues = new String[priceRanges.size()];

        String[] priceRangeNames = new String[priceRangeValues.length];
        for (int i = 0; i < priceRanges.size(); i++) {
          PriceRange pr = priceRanges.get(i);

          priceRangeValues[i] = pr.getRangeKey();

          // Set the price range currency symbol from books
          if (priceRangeCurrency == null) {
            priceRangeCurrency = books.size() > 0 ? ((Book) books.get(0)).getCurrencySymbol() : null;
          }

          priceRangeNames[i] = priceRanges.get(i).describe(getResources(),
              priceRangeCurrency != null ? priceRangeCurrency : "");
        }

        // Checks the current range, falling back to row 0 when it is not found.
        builder.setSingleChoiceItems(priceRangeNames, indexOfOrDefault(priceRangeValues,
            priceFilter, 0), new PriceFilterDialogListener(this));

        builder.show();
      }
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Keeps only the five supported codes, in the key set's iteration order; for a LinkedHashMap's
   * key set this is the facet order.
   */
  private Collection filterSupportedLanguages(Set keySet) {
    List<String> supportedLanguages = Arrays.asList(new String[]{"spa", "eng", "cat", "baq", "glg"});
    List<String> result = new ArrayList<>();
    for (String langKey : (Set<String>) keySet) {
      if (supportedLanguages.contains(langKey)) {
        result.add(langKey);
      }
    }

    return result;
  }

  /**
   * Linear search by equals that returns the first match. Example: "eng" in {all, eng, spa} gives
   * 1; a missing or null code gives defaultValue.
   */
  private int indexOfOrDefault(String[] languages, String languageCode, int defaultValue) {
    for (int i = 0; i < languages.length; i++) {
      if (languages[i].equals(languageCode)) {
        return i;
      }
    }

    return defaultValue;
  }

  @Override
  public void onPause() {
    // Cancel any currently running task
    if (isSearchRunning(searchTask)) {
      searchTask.cancelTask();
    }

    super.onPause();
  }

  /**
   * Clears the list in place so the grid empties at once, maps sortIndex to a field, then reloads
   * from position 0. Because the list is now empty, onSearchResult treats the reply as a fresh
   * first page. An index outside 0..3 keeps the previous sort fields. The language listener calls
   * this without changing sortIndex, so the current sort is applied again.
   */
  final void applySort() {

    if (books != null) {
      books.clear();
      adapter.notifyDataSetChanged();
    }

    if (sortIndex == 0) {
      sortFilter = "weight";
      sortOrder = "desc";
    }

    if (sortIndex == 1) {
      sortFilter = "publishTime";
      sortOrder = "desc";
    }

    if (sortIndex == 2) {
      sortFilter = "rating";
      sortOrder = "desc";
    }

    if (sortIndex == 3) {

      // The reading-score field differs between the premium and regular stores; for example,
      // sortIndex 3 in the regular store sorts by readingScoreRegulartotal desc.
      sortFilter = isPremium ? "readingScoreSubscriptiontotal" : "readingScoreRegulartotal";
      sortOrder = "desc";
    }

    reloadFirstPage();
  }

  /**
   * Decides between fetching and showing held books, titles the action bar, and turns off the
   * navigation drawer indicator.
   */
  private void refreshActionBar() {

    // With no books, the spinner shows and page one is requested; otherwise books kept from saved
    // state are redrawn without a request.
    if (books == null || books.size() == 0) {
      progressBar.setVisibility(View.VISIBLE);
      reloadFirstPage();
    } else {
      populateGrid(false);
    }

    ActionBar actionBar = activity.getSupportActionBar();

    if (actionBar != null) {
      actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
      if (category != null) {

        actionBar.setTitle(category.getName());
      } else {
        // A text search titles the bar with the formatted "results for" string around the query.
        actionBar.setTitle(String.format(
            activity.getResources().getString(StringIds.fragment_search_results_results_for),
            searchQuery));
      }
    }

    // The drawer fragment is looked up by its container id in the host; when it is absent, nothing
    // changes.
    NavigationDrawerFragment navigationDrawerFragment =
        (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(
            ViewIds.activity_mainapp_navigationdrawer);

    if (navigationDrawerFragment != null) {

      navigationDrawerFragment.setIndicatorEnabled(false);
    }
  }


  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable("book_list", books);
    outState.putString("sort_filter", sortFilter);
    // Saves -1 when there is no grid view, which matches the "nothing to restore" value.
    outState.putInt("grid_visible_position",
        gridView != null ? gridView.getFirstVisiblePosition() : -1);
    outState.putSerializable("language_facet", languageFacet);
    outState.putString("language_filter", languageFilter);
    outState.putSerializable("price_facet", priceFacet);
    outState.putString("price_range_currency", priceRangeCurrency);
    outState.putString("price_filter", priceFilter);

    super.onSaveInstanceState(outState);
  }

  @Override
  public void onSearchResult(boolean isToLoadNextPage, ItemsAndFacets itemsAndFacets,
                             String requestLanguages, String requestPrices) {

    LinkedList items = itemsAndFacets.getItems();

    // Facets are captured only while still null, so later pages do not replace them; the filter
    // mirrors the value the request was sent with. Invalidating the menu rebuilds it so the new
    // entries can appear.
    if (priceFacet == null) {
      priceFacet = (TermCounts) itemsAndFacets.getFacets().get("price");
      priceFilter = requestPrices == null ? "all" : requestPrices;
      activity.invalidateOptionsMenu();
    }

    if (languageFacet == null) {
      languageFacet = (TermCounts) itemsAndFacets.getFacets().get("language");
      languageFilter = requestLanguages == null ? "all" : requestLanguages;
      activity.invalidateOptionsMenu();
    }

    // A null or empty list marks a fresh first page, either the initial load or one after
    // applySort cleared it; items are then appended in arrival order.
    boolean reset = false;
    if (books == null || books.size() == 0) {
      books = new ArrayList<>();
      reset = true;
    }

    if (books != null) {
      books.addAll(items);
    }

    // On reset, populateGrid sets the adapter on the grid again before new items are shown.
    populateGrid(reset);

    progressBar.setVisibility(View.GONE);
    searchingLayout.setVisibility(View.GONE);
    updateEmptyState(reset);

    // The loading bar slides out after each response, whether it was a first page or a later one.
    hideLoadingBar();
  }

  /**
   * Slides the bar up from 100 pixels below its place over 500 ms; it is shown during the
   * next-page fetch.
   */
  final void showLoadingBar() {
    TranslateAnimation animation = new TranslateAnimation(0f, 0f, 100f, 0f);
    animation.setDuration(500);
    loadingBar.startAnimation(animation);
    loadingBar.setVisibility(View.VISIBLE);
  }

  private void hideLoadingBar() {

    // Slides the bar 100 pixels down over 500 ms; the listener sets it to GONE when the animation
    // ends.
    TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, 100f);
    animation.setDuration(500);
    loadingBar.startAnimation(animation);
    animation.setAnimationListener(
        new LoadingAnimationListener(this));
  }

  /**
   * Premium results with books redraw the grid, and without books they show the explore button.
   * Text searches with no results show a message naming the query. Category lists show a plain
   * message only when the list exists and is empty. Whatever the branches set, the method ends
   * with the progress bar and the searching overlay hidden.
   */
  private void updateEmptyState(boolean reset) {
    if (isPremium) {
      if (books != null && books.size() > 0) {
        progressBar.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        populateGrid(reset);
      } else {
        progressBar.setVisibility(View.GONE);
        exploreButton.setOnClickListener(new EmptyExploreClickListener(this));
        emptyLayout.setVisibility(View.VISIBLE);
      }
    } else {
      if (searchQuery != null) {
        if (books != null && books.size() > 0) {
          progressBar.setVisibility(View.VISIBLE);
          emptyLayout.setVisibility(View.GONE);
        } else {
          showEmptyState(searchQuery);
        }
      } else {
        // A null list falls to the else branch and hides the empty view.
        if (books != null && books.size() == 0) {
          showEmptyState("");
        } else {
          progressBar.setVisibility(View.VISIBLE);
          emptyLayout.setVisibility(View.GONE);
        }
      }
    }

    progressBar.setVisibility(View.GONE);
    searchingLayout.setVisibility(View.GONE);
  }

  /**
   * Hides the button and title, then sets the subtext to the no-books string plus the quoted query
   * in bold. Example: "dune" appends  <b>"dune"</b>. A blank query is appended as it is.
   */
  private void showEmptyState(String searchQuery) {

    exploreButton.setVisibility(View.GONE);
    emptyTitleView.setVisibility(View.GONE);
    String search = searchQuery;
    if (searchQuery != null && !searchQuery.trim().equals("")) {
      search = " <b>\"" + searchQuery + "\"</b>";
    }

    if (emptySubtextView != null) {
      emptySubtextView.setText(Html.fromHtml(
          getResources().getString(StringIds.fragment_store_search_no_books_title) + search));
    }

    emptyLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Shows a network error toast; only text searches switch to the empty view, which depends on
   * whether any books were already loaded.
   */
  @Override
  public void onSearchFailed() {

    progressBar.setVisibility(View.GONE);

    Toast.makeText(
        activity,
        activity.getResources().getString(StringIds.error_no_network),
        Toast.LENGTH_SHORT).show();

    if (searchQuery != null) {
      updateEmptyState(true);
    }

    hideLoadingBar();
  }

  /**
   * The next page starts at totalItemsCount; for example, with 40 items held, the request starts
   * at 40.
   */
  final void onScrolled(int pageNumber, int totalItemsCount) {
    startSearch(totalItemsCount);
  }

  private void populateGrid(boolean reset) {

    // Setting the adapter again is done only on reset; the held list is always passed to the
    // adapter and redrawn.
    if (reset) gridView.setAdapter(adapter);

    adapter.setItems(books);

    adapter.notifyDataSetChanged();

    // The saved position is applied once, on the first redraw after it was restored.
    if (restorePosition && gridPosition != -1) {
      restorePosition = !restorePosition;

      gridView.clearFocus();
      // Posting defers setSelection until the grid has laid out its new items.
      gridView.post(
          new ScrollToSelectionRunnable(this));
    }
  }

  private void reloadFirstPage() {
    startSearch(0);
  }

  private void startSearch(int startPosition) {
    progressBar.setVisibility(View.VISIBLE);

    // The full searching overlay appears only before any list exists; later pages rely on the
    // progress and loading bars.
    if (books == null) this.searchingLayout.setVisibility(View.VISIBLE);

    // Any earlier task is cancelled before a new one starts, so paging, sorting and filtering
    // always go through a single new request.
    if (searchTask != null) searchTask.cancelTask();

    // Filters set to "all" are sent as null, and there is no category id without a category (-1);
    // this fragment receives the callbacks.
    searchTask = new SearchTask(activity, searchQuery, sortFilter, sortOrder,
        category != null ? category.getId() : -1,
        startPosition,
        languageFilter.equals("all") ? null : languageFilter,
        priceFilter.equals("all") ? null : priceFilter,
        -1, isPremium, SearchResultsFragment.this);
    searchTask.runTask(new Void[0]);
  }

  /**
   * True only for a non-null task that has not been cancelled and whose AsyncTask status is
   * RUNNING.
   */
  public boolean isSearchRunning(SearchTask searchTask) {
    return searchTask != null && !searchTask.isCancelled() &&
        searchTask.getStatus().equals(AsyncTask.Status.RUNNING);
  }
}

/*
 * Builds the home screen: a keep-reading pager over the logged-in user's bookshelf with a page
 * indicator, an empty-state layout with an explore button, and a child
 * StoreRecommendationsFragment. onCreate creates the recommendations child and restores its saved
 * state. onCreateView inflates the layout and calls loadContent, which adds the child, sizes the
 * pager through the static FragmentTabAdapter.pageCount and shows either the pager or the empty
 * layout. While the view exists, the fragment listens to each bookshelf book: changes go to the
 * showing ReadingBookFragment, and deletions or unavailable books rebuild the content.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldaza.reader.ColorResources;
import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.MenuIds;
import com.beldaza.reader.StringIds;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.adapter.FragmentTabAdapter;
import com.beldaza.reader.components.ViewPagerListener;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.BookListener;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.FragmentParentFinder;
import com.beldaza.reader.core.util.NetworkUtil;

import java.util.ArrayList;
import java.util.LinkedList;

public class HomeFragment extends Fragment implements BookListener, BookCardListener, RecommendationListener {

    /**
     * Host found in onAttach; it may stay null, in which case onBookSelected drops the click.
     */
    BookListEventListener homeListener;
    private View rootView;
    private ViewPager viewPager;

    AppCompatActivity activity;
    /**
     * Created once in onCreate and reused by every loadContent call, so replace keeps re-adding
     * the same instance.
     */
    private StoreRecommendationsFragment recommendationsFragment;
    private RelativeLayout keepReadingLayout;
    private RelativeLayout emptyLayout;
    private FragmentTabAdapter adapter;

    private ViewPagerListener pageIndicator = null;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
    
        Bundle args = new Bundle();
        fragment.setArguments(args);
    
        return fragment;
    }
    
    public HomeFragment() {
        // Required empty public constructor
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (AppCompatActivity) activity;

        homeListener = FragmentParentFinder.findHost(this, BookListEventListener.class);
        if (homeListener == null) {
            Log.w("HomeFragment:onAttach", "Activity should implement HomeFragmentInteractionListener.");
        }
    
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recommendationsFragment = StoreRecommendationsFragment.newInstance();
        // The new instance gets the state written by onSaveInstanceState; setInitialSavedState has
        // to run before the fragment is added, which loadContent does later from onCreateView.
        if (null != savedInstanceState) {
            Fragment.SavedState savedState = savedInstanceState.getParcelable("store_recommendations_state");
            recommendationsFragment.setInitialSavedState(savedState);
        }

        setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_home, container, false);
        viewPager = (ViewPager) rootView.findViewById(ViewIds.fragment_home_viewpager);
        pageIndicator = (ViewPagerListener) rootView.findViewById(ViewIds.fragment_home_circle_page_indicator);
        // Called only after rootView, viewPager and pageIndicator are assigned, because
        // loadContent uses all three.
        loadContent();

        Button button = (Button) rootView.findViewById(ViewIds.fragment_home_keepreading_empty_explore_button);
        button.setOnClickListener(new PaymentButtonClickListener(this, button));
        // The button style is chosen once, from network availability at the moment the view is
        // built.
        if(!NetworkUtil.isNetworkAvailable(activity)){
          styleMessageButton(button);
        }else{
          styleMainButton(button);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setTitle(getResources().getString(StringIds.fragment_home_title));
        }

        NavigationDrawerFragment navigationDrawerFragment =
                (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(
                        ViewIds.activity_mainapp_navigationdrawer);
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.setIndicatorEnabled(true);
            // Each resume turns the drawer indicator back on, since StoreBookDetailsFragment turns
            // it off, and selects the first drawer item.
            navigationDrawerFragment.selectItemSilently(0);
        }

        AnalyticsTracker.trackScreen(activity, ShopConfig.getInstance(activity), StringIds.analytics_screen_home);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Reads the child from its container rather than from the field, so state is saved only
        // when the recommendations fragment is actually added.
        final StoreRecommendationsFragment recommendationsFragment = (StoreRecommendationsFragment) getChildFragmentManager()
                .findFragmentById(ViewIds.fragment_home_store_recommendations_container);
        if (recommendationsFragment != null) {
            outState.putParcelable("store_recommendations_state",
                    getChildFragmentManager().saveFragmentInstanceState(recommendationsFragment));

        }
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(MenuIds.fragment_home_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }
    
    /**
     * Applies special styles to the given button for a normal
     * state.
     */
    void styleMainButton(Button button){
      button.setBackgroundColor(getResources().getColor(ColorResources.main_color));
      button.setTextColor(getResources().getColor(android.R.color.white));

    }

    /**
     * Applies special styles to the given button for an
     * offline state.
     */
    void styleMessageButton(Button button){
      button.setBackgroundColor(getResources().getColor(ColorResources.message_color));
      button.setTextColor(getResources().getColor(ColorResources.tab_bar_background));

    }

    /**
     * Refresh the keep reading section and the recommendations.
     */
    public void refresh() {
        loadContent();
    }

    /**
     * Public and also reached through refresh and onBookDeleted, so it relies on onCreateView
     * having set rootView, viewPager and pageIndicator.
     */
    public void loadContent(){
        // commitAllowingStateLoss lets the replace go through even after state was saved, and
        // executePendingTransactions applies it at once rather than later.
        getChildFragmentManager().beginTransaction()
            .replace(ViewIds.fragment_home_store_recommendations_container, recommendationsFragment)
            .commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();

        keepReadingLayout = (RelativeLayout) rootView.findViewById(ViewIds.fragment_home_keepreading_relativelayout);

        emptyLayout = (RelativeLayout) rootView.findViewById(ViewIds.fragment_home_keepreading_empty_relativelayout);


        // Stays 0 when no user is logged in, which selects the empty layout below.
        int reading= 0;
        if(User.getInstance().isLoggedIn()){
          reading= AccountManager.getInstance().getBookshelf().size();
        }

        adapter = new FragmentTabAdapter(getChildFragmentManager(), this);

      // Adjust the keep reading page count to the number of library books, at most four
      if(reading!= 0 && reading<4){
            // pageCount is static and shared by every FragmentTabAdapter; with 1 to 3 books it
            // equals the book count, so 2 books give 2 pages.
            FragmentTabAdapter.pageCount = reading;
      }else {
          // Reached with 0 books or with 4 or more; pageCount changes only when it is below
          // reading, so 6 books with a pageCount of 3 give 4, while 0 books leave any non-negative
          // value as it was.
          if(FragmentTabAdapter.pageCount<reading){
            FragmentTabAdapter.pageCount = 4;
          }
      }

      viewPager.setAdapter(adapter);

      TextView title= (TextView) rootView.findViewById(ViewIds.fragment_home_keepreading_textview);
        title.setText(getResources().getString(StringIds.fragment_home_keepreading_title));

      /* Show the empty layout when there isn't any book to show in keep reading section */
        if(reading== 0) {
          // findViewById returns null for a missing layout, hence the checks; with no books the
          // pager section is hidden and the empty layout shown.
          if(keepReadingLayout!=null) keepReadingLayout.setVisibility(View.GONE);
          if(emptyLayout!=null) emptyLayout.setVisibility(View.VISIBLE);
        }else{
          //We've updated the view pager with books to show
          pageIndicator.setViewPager(viewPager);
          if(keepReadingLayout!=null) keepReadingLayout.setVisibility(View.VISIBLE);
          if(emptyLayout!=null) emptyLayout.setVisibility(View.GONE);
        }

        // Registers this fragment on each bookshelf book so that onBookChanged receives their
        // changes; onDestroyView undoes this.
        loadKeepReadingBooks();
    }

    public void refreshRecommendations() {
        if (recommendationsFragment != null)
            recommendationsFragment.loadRecommendations();
    }

    @Override
    public void onBookSelected(Book book, ArrayList bookList, int position) {
        if (homeListener != null) {
            homeListener.onBookClicked(book, bookList, position);
        }
    }

    private void loadKeepReadingBooks() {
      if (User.getInstance().isLoggedIn()) {
        LinkedList books = AccountManager.getInstance().getBookshelf();
        if (books != null && books.size() > 0) {
          for (Book book : (LinkedList<Book>) books) {
            book.setChangeListener(this);
          }
        }
      }
    }

    @Override
    public void onDestroyView() {
        // Removes the listeners set by loadKeepReadingBooks before the view goes away, because
        // onBookChanged uses viewPager and adapter.
        for (Book book : (LinkedList<Book>) AccountManager.getInstance().getBookshelf()) {
            book.removeChangeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onBookChanged(Book book) {
        // Finds the current pager page by its "android:switcher:<pager id>:<item id>" tag and
        // passes the change on only if that page is a ReadingBookFragment.
        Fragment fragment =
            getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + adapter.getItemId(viewPager.getCurrentItem()));
        if(fragment != null && fragment instanceof ReadingBookFragment){
            ((ReadingBookFragment)fragment).onBookChanged(book);
        }

        // A ReadingBookFragment in the library main container also receives the change.
        fragment = getChildFragmentManager().findFragmentById(ViewIds.fragment_library_main_container);
        if(fragment != null && fragment instanceof ReadingBookFragment){
            ((ReadingBookFragment)fragment).onBookChanged(book);
        }
    }

    @Override
    public void onBookDeleted(Book book) {
        // Rebuilds everything, recounting the bookshelf and resizing the pager.
        loadContent();


    }

    @Override
    public void onBookUnavailable() {
        refresh();
    }

}

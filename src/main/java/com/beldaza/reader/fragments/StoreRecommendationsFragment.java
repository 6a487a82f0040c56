/*
 * Shows a grid of recommended store books under a category title. Each resume calls
 * loadRecommendations, which needs network: it uses the category kept in BitmapCache if present,
 * else, for a logged-in user, runs HomeRecommendationTask, whose callbacks fill the book list and
 * cache the category. refreshGrid posts GridLayoutRunnable to the root view so the grid is sized
 * after layout, using measureItemSize. Item taps go through RecommendationClickListener to the
 * host found in onAttach, and onPause cancels a running load task.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringResources;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.adapter.BookAdapter;
import com.beldaza.reader.core.model.Category;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.tasks.HomeRecommendationCallback;
import com.beldaza.reader.core.tasks.HomeRecommendationTask;
import com.beldaza.reader.core.util.BitmapCache;
import com.beldaza.reader.core.util.FragmentParentFinder;
import com.beldaza.reader.core.util.NetworkUtil;

import java.util.ArrayList;

public class StoreRecommendationsFragment extends Fragment
        implements HomeRecommendationCallback {
    /**
     * Item layout used both by the adapter and by measureItemSize, so the measured size matches
     * the cells.
     */
    private int layoutRes;
    private TextView titleView;
    GridView gridView;
    /**
     * Placeholder visible while loading and hidden once results, no results or no network are
     * shown.
     */
    private View emptyView;
    private HomeRecommendationTask loadTask;
    BookAdapter adapter;
    /**
     * Raw list of the current category's books, replaced on every load and read by
     * GridLayoutRunnable and RecommendationClickListener.
     */
    ArrayList books;
    RecommendationListener listener;
    View rootView;
    Activity activity;

    public StoreRecommendationsFragment() {
        layoutRes = LayoutIds.fragment_home_store_recommendation_item;
    }

    public static StoreRecommendationsFragment newInstance() {
        StoreRecommendationsFragment fragment = new StoreRecommendationsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_home_store_recommendations, viewGroup, false);
        titleView = (TextView) rootView.findViewById(ViewIds.fragment_home_store_recommendations_title);
        gridView = (GridView) rootView.findViewById(ViewIds.fragment_home_store_recommendations_grid_view);
        emptyView = rootView.findViewById(ViewIds.fragment_home_store_recommendations_grid_view_empty);
        gridView.setOnItemClickListener(new RecommendationClickListener(this));
        // The grid stays invisible until GridLayoutRunnable has sized it and set its items.
        gridView.setVisibility(View.INVISIBLE);
        // Uses the activity set in onAttach, which runs before onCreateView; the adapter gets no
        // items until GridLayoutRunnable runs.
        adapter = new BookAdapter(
                this.activity.getApplicationContext(),
                layoutRes,
                false);
        gridView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The listener is looked up through FragmentParentFinder on each attach and cleared in
        // onDetach; a missing host only logs a warning.
        listener = FragmentParentFinder.findHost(
                StoreRecommendationsFragment.this, RecommendationListener.class);
        if (listener == null) {
            Log.w("HomeStoreRecommendationsFragment:onAttach",
                    "Activity should implement HomeStoreRecommendationsInteractionListener.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the screen re-reads the cached category or
        // restarts the server load.
        loadRecommendations();
    }

    /**
     * Load (or reload) the store recommendations, from the cached category if there is one,
     * otherwise from the server.
     */
    public void loadRecommendations() {
        if (NetworkUtil.isNetworkAvailable(this.activity.getApplicationContext())) {
            emptyView.setVisibility(View.VISIBLE);
            Category category = BitmapCache.getCategory();
            // With no cached category the title is hidden until results arrive; a logged-out user
            // triggers no load, leaving the placeholder shown.
            if (category == null) {
                titleView.setVisibility(View.INVISIBLE);

                // load from server
                if (User.getInstance().isLoggedIn()) {
                    boolean active = User.getInstance().isActiveSubscription();
                    loadTask = new HomeRecommendationTask(this.activity, this);
                    loadTask.runTask(new Boolean[]{active});
                }
            } else {
                // load from the cached category
                books = new ArrayList(category.getBooks());
                // The cached category's books are copied into a new list; an empty category shows
                // the no-results text instead of the grid.
                if (books.size() < 1) {
                    showNoResults();
                } else {
                    showTitle(category.getName());
                    refreshGrid();
                }
            }
        } else {
            // Without network the title shows a message and the placeholder is removed; the grid
            // keeps its current state.
            titleView.setText(getResources().getString(StringResources.fragment_home_store_recommendations_no_network_available));
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    private void showNoResults() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getText(StringResources.fragment_home_store_recommendations_no_results));
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a server load still in progress; onResume starts a fresh one.
        if (loadTask != null) {
            loadTask.cancelTask();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so clicks after detach are not forwarded to the old host.
        listener = null;
    }

    @Override
    public void onHomeRecommendationLoaded(boolean success,
                                           Category category) {
        books = new ArrayList(
                category.getBooks());
        if (books.size() < 1) {
            showNoResults();
        } else {
            // Only a non-empty result is cached, so an empty one is fetched again on the next
            // resume.
            BitmapCache.setCategory(category);
            showTitle(category.getName());
            refreshGrid();
        }
    }

    private void refreshGrid() {
        emptyView.setVisibility(View.GONE);
        Runnable gridLayoutRunnable = new GridLayoutRunnable(StoreRecommendationsFragment.this);
        // Posting to the root view runs the sizing later on the UI thread, after pending layout,
        // so the root's width and height are set.
        rootView.post(gridLayoutRunnable);
    }

    /**
     * Measures the grid items height and width to use on the grid column calculations.
     *
     * @return width at [0] and height at [1]
     */
    int[] measureItemSize(LayoutInflater inflater) {
        // A throwaway FrameLayout parent lets the item take AbsListView layout params, as a grid
        // cell does, without joining the real hierarchy.
        FrameLayout container = new FrameLayout(activity);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(layoutRes, null);

        container.addView(view, params);
        view.forceLayout();
        view.measure(1000, 1000);

        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        // Detaches the measured view so the temporary container holds nothing afterwards.
        container.removeAllViews();
        return new int[]{measuredWidth, measuredHeight};
    }

    @Override
    public void onHomeRecommendationFailed() {
        // A failed load is shown like an empty result, with the grid hidden.
        gridView.setVisibility(View.INVISIBLE);
        showNoResults();
    }
}

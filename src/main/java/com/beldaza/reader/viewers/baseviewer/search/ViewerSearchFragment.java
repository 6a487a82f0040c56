/*
 * Shows search results for terms passed in through newInstance, keeping at most one search task
 * alive at a time. On resume it titles the action bar with the terms and calls startSearch.
 * startSearch stops any running task, shows the loading view and clears old results; runSearch
 * then normalizes the text and queues a BookLoadTask on the UI thread. startSearch is public, so
 * the host can rerun it with new terms; onPause stops the running task and logs the main reader
 * screen. While shown, the fragment hides the host's metadata and settings items, and it leaves
 * fullscreen on attach.
 */
package com.beldaza.reader.viewers.baseviewer.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.reading.search.SearchParser;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.FragmentParentFinder;
import com.beldaza.reader.core.util.TextSearchUtil;
import com.beldaza.reader.core.util.ViewUtil;
import com.beldaza.reader.viewers.baseviewer.BaseViewerIds;
import com.beldaza.reader.viewers.baseviewer.BaseViewerLayouts;
import com.beldaza.reader.viewers.baseviewer.StringResIds;
import com.beldaza.reader.viewers.baseviewer.adapters.SearchResultsAdapter;

public class ViewerSearchFragment extends Fragment {
	/**
	 * Must be non-null by onResume, which calls isEmpty on it, so the fragment needs the arguments
	 * set by newInstance with a non-null string.
	 */
	private String searchTerms;
	AppCompatActivity activity;
	ChapterSelectListener listener;
	SearchResultsAdapter resultsAdapter;
	ListView resultsList;
	View loadingView;
	View noResultsView;
	/**
	 * Stopped and cleared before each new run, and stopped on pause.
	 */
	SearchParser searchTask;

	public ViewerSearchFragment() {
	}

	public static ViewerSearchFragment newInstance(String searchTerms) {
		ViewerSearchFragment fragment = new ViewerSearchFragment();
		Bundle args = new Bundle();
		args.putString("search_terms", searchTerms);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (AppCompatActivity) activity;
		listener = FragmentParentFinder.findHost(this, ChapterSelectListener.class);
		if (listener == null) {
			Log.w("onAttach", "ViewerSearchFragment:Activity or fragment should implement ViewerSearchInteractionListener.");
		}

		ViewUtil.exitFullscreen(activity.getWindow());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			searchTerms = getArguments().getString("search_terms");
		}
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View resultView = inflater.inflate(BaseViewerLayouts.fragment_viewer_search, container, false);
		resultsList = (ListView) resultView.findViewById(BaseViewerIds.fragment_viewer_search_results_list);
		loadingView = resultView.findViewById(BaseViewerIds.fragment_viewer_search_results_list_loading);
		noResultsView = resultView.findViewById(BaseViewerIds.fragment_viewer_search_results_no_results);
		resultsAdapter = new SearchResultsAdapter(activity.getApplicationContext());
		resultsList.setAdapter(resultsAdapter);
		resultsList.setOnItemClickListener(new TocItemClickListener(this));
		return resultView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Empty terms force a run, since runSearch otherwise skips empty normalized text.
		boolean forceReRunSearch = searchTerms.isEmpty();
		updateTitle(searchTerms);
		startSearch(searchTerms, forceReRunSearch);
		AnalyticsTracker.trackScreen(activity, ShopConfig.getInstance(activity), StringResIds.analytics_screen_reader_epub_search);
	}

	private void updateTitle(String title) {
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			String text = getResources().getString(StringResIds.fragment_search_results_results_for);
			// The resource string is a format pattern that takes the terms as its single argument.
			actionBar.setTitle(String.format(text, title));
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem metadata = menu.findItem(BaseViewerIds.activity_baseviewer_menu_book_metadata);
		if (metadata != null) {
			metadata.setEnabled(false);
			metadata.setVisible(false);
		}
		MenuItem settings = menu.findItem(BaseViewerIds.activity_baseviewer_menu_book_settings);
		if (settings != null) {
			settings.setEnabled(false);
			settings.setVisible(false);
		}
		super.onPrepareOptionsMenu(menu);
	}

	public void startSearch(String searchTerms, boolean forceSearch) {
		if(this.searchTask != null) {
			this.searchTask.stop();
			this.searchTask = null;
		}
		this.searchTerms = searchTerms;
		if(activity != null) {
			// Rebuilds the menu so onPrepareOptionsMenu hides the items again.
			activity.invalidateOptionsMenu();
		}
		this.loadingView.setVisibility(View.VISIBLE);
		this.noResultsView.setVisibility(View.GONE);
		// The loading view acts as the list's empty view while the cleared adapter has no rows.
		this.resultsList.setEmptyView(loadingView);
		this.resultsAdapter.clear();
		runSearch(this.searchTerms, forceSearch);
	}

	@Override
	public void onPause() {
		super.onPause();

		// The task is stopped but kept; the next startSearch stops it again and clears it.
		if(this.searchTask != null)
			this.searchTask.stop();

		int screenId;
		// getBook must return a book here; fixed-layout books log a separate main screen.
		screenId = (AccountManager.getInstance().getBook().isFixedLayout())
				? StringResIds.analytics_screen_reader_fixedlayout_main : StringResIds.analytics_screen_reader_epub_main;
		AnalyticsTracker.trackScreen(activity, ShopConfig.getInstance(activity), screenId);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	private void runSearch(String text, boolean forceSearchTask) {
		if (this.searchTask != null) {
			this.searchTask.stop();
		}

		this.searchTask = null;
		final String normalizedSearch = TextSearchUtil.normalizeSearchText(text);

		// Unforced terms that normalize to empty start no task, leaving the loading view shown
		// with no results.
		if (!normalizedSearch.isEmpty() || forceSearchTask) {
			// runOnUiThread runs the task at once when called on the UI thread; otherwise it posts
			// the task to that thread's queue.
			activity.runOnUiThread(new BookLoadTask(this, forceSearchTask, normalizedSearch));
		}
	}
}

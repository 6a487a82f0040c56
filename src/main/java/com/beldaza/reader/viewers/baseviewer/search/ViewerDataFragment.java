/*
 * Hosts the book's data tabs in a pager whose tab fragments are child fragments, with a tab strip
 * above it, and opens the list at a given scroll position. When the loaded book has no chapters,
 * the pager is held on page 1 with swiping off; onPause lifts that lock and onResume reapplies it.
 * While shown, it hides the host's metadata, settings and search menu items and resets the action
 * bar to standard navigation. It logs analytics screens on resume and pause. TabPageChangeListener
 * and LayoutRefreshRunnable read the package-visible readerActivity and rootView.
 */
package com.beldaza.reader.viewers.baseviewer.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.components.BQPagerTabStrip;
import com.beldaza.reader.core.components.DisabledViewPager;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.viewers.baseviewer.BaseViewerIds;
import com.beldaza.reader.viewers.baseviewer.BaseViewerLayouts;
import com.beldaza.reader.viewers.baseviewer.StringResIds;
import com.beldaza.reader.viewers.baseviewer.adapters.ViewerPagerAdapter;

public class ViewerDataFragment extends Fragment {
	private DisabledViewPager viewPager;
	/**
	 * Scroll position from the arguments, passed on to ViewerPagerAdapter.
	 */
	private int firstVisiblePosition;
	EpubReaderActivity readerActivity;
	private FragmentPagerAdapter pagerAdapter;
	View rootView;

	public static ViewerDataFragment newInstance(
			int first_visible_position) {
		ViewerDataFragment fragment = new ViewerDataFragment();
		Bundle args = new Bundle();
		args.putInt("first_visible_position", first_visible_position);
		fragment.setArguments(args);
		return fragment;
	}

	public ViewerDataFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an EpubReaderActivity, or this cast throws ClassCastException.
		readerActivity = (EpubReaderActivity)activity;
		// Makes onPrepareOptionsMenu run for this fragment so it can hide the host's items.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			firstVisiblePosition = getArguments().getInt("first_visible_position");
		}
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(BaseViewerLayouts.fragment_viewer_data, container, false);
		Book book;
		try
		{
			book = AccountManager.getInstance().getBook();
		}
		catch(NullPointerException e)
		{
			// With no loaded book the pager is never created, and onResume and onPause skip it.
			return rootView;
		}
		viewPager = (DisabledViewPager)rootView.findViewById(BaseViewerIds.fragment_viewer_data_view_pager);
		pagerAdapter = new ViewerPagerAdapter(getActivity(), getChildFragmentManager(), book, firstVisiblePosition);
		viewPager.setAdapter(pagerAdapter);

		// hasContent counts the chapters in the book's download state; zero chapters lock the
		// pager on item 1.
		if (!hasContent()) {
			viewPager.setCurrentItem(1);
			viewPager.setPagingEnabled(false);
		}

		BQPagerTabStrip tabStrip = (BQPagerTabStrip) rootView.findViewById(BaseViewerIds.fragment_viewer_data_bq_reader_tab_strip);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));

		// Posting runs the layout request later on the UI thread, after onCreateView has returned.
		rootView.post(new LayoutRefreshRunnable(this));

		return rootView;
	}

	private boolean hasContent() {
		return AccountManager.getInstance().getBook().getDownloadState().getChapters().size() > 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		resetNavigationMode();
		// Checking viewPager first skips hasContent, which calls getBook without a guard, when the
		// view was built without a book.
		if (viewPager != null && !hasContent()) {
			viewPager.setCurrentItem(1);
			viewPager.setPagingEnabled(false);
		}
		AnalyticsTracker.trackScreen(readerActivity, ShopConfig.getInstance(readerActivity), StringResIds.analytics_screen_reader_epub_toc);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (viewPager == null) {
			return;
		}
		viewPager.setPagingEnabled(true);
		int screenId;
		// Reached only when the pager exists, meaning a book was found when the view was built;
		// fixed-layout books log a separate main screen.
		screenId = (AccountManager.getInstance().getBook().isFixedLayout())
				? StringResIds.analytics_screen_reader_fixedlayout_main : StringResIds.analytics_screen_reader_epub_main;
		AnalyticsTracker.trackScreen(readerActivity, ShopConfig.getInstance(readerActivity), screenId);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Each item is looked up and may be absent from the menu, hence the null checks; the menu
		// goes to super afterwards.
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
		MenuItem search = menu.findItem(BaseViewerIds.activity_baseviewer_menu_book_search);
		if (search != null) {
			search.setEnabled(false);
			search.setVisible(false);
		}
		super.onPrepareOptionsMenu(menu);
	}

	private void resetNavigationMode() {
		// getSupportActionBar may return null when the activity has no action bar.
		ActionBar actionBar = readerActivity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}
}

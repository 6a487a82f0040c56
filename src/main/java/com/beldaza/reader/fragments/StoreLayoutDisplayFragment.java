/*
 * Shows one store page as a vertical list of sections, each with a title and a grid of book
 * covers. onCreate takes the sections from the shared BitmapCache when they are cached. When
 * nothing is cached, onResume starts a SectionBooksTask, which reports back through
 * onSectionBooksLoaded; that method caches changed data and rebuilds the rows with displayLayouts.
 * Each row's column count is set afterwards by a posted LayoutColumnsRunnable that uses
 * measureLayout. Clicks go through LayoutBookClickListener and LayoutTitleClickListener to the
 * StoreLayoutInteractionListener found in onAttach.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringIds;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.activities.MainAppActivity;
import com.beldaza.reader.adapter.BookAdapter;
import com.beldaza.reader.components.ExpandedHeightGridView;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.Category;
import com.beldaza.reader.core.task.ManagedTask;
import com.beldaza.reader.core.tasks.SectionBooksCallback;
import com.beldaza.reader.core.tasks.SectionBooksTask;
import com.beldaza.reader.core.util.BitmapCache;
import com.beldaza.reader.core.util.FragmentParentFinder;

import java.util.ArrayList;
import java.util.List;

public class StoreLayoutDisplayFragment extends Fragment implements SectionBooksCallback {
	// Store layout request
	private String requestLayout;

	// Sub layouts
	private SectionBooksTask loader;
	/**
	 * Sections of the page. The array stays null until it is read from the cache or loaded, and
	 * while it is null onResume starts a load.
	 */
	private Category[] layouts;

	// XML components
	private ScrollView scrollView;
	/**
	 * Parent of one inflated row for each section that has books, cleared before every rebuild.
	 */
	private LinearLayout itemContainer;
	private ProgressBar progressBar;
	private View rootView;

	// Activity
	MainAppActivity activity;

	/**
	 * Selects premium or regular data, both in the cache key and in the loader.
	 */
	private boolean isPremium = false;

    // Listener
	StoreLayoutInteractionListener listener;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment StoreLayoutDisplayFragment.
	 */
	public static StoreLayoutDisplayFragment newInstance(String requestLayout, boolean isPremium) {
		StoreLayoutDisplayFragment fragment = new StoreLayoutDisplayFragment();
		Bundle args = new Bundle();
		// These keys are read back in onCreate, so both sides must use the same strings.
		args.putString("request_layout", requestLayout);
		args.putBoolean("is_premium", isPremium);
		fragment.setArguments(args);
		return fragment;
	}

	public StoreLayoutDisplayFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a MainAppActivity.
        this.activity = (MainAppActivity) activity;
		
		// The listener may be null; both click handlers created in displayLayouts check for that
		// before using it.
		this.listener = FragmentParentFinder.findHost(this, StoreLayoutInteractionListener.class);
		if (this.listener == null) {
			Log.w("onAttach", "StoreLayoutDisplayFragment:Activity should implement StoreLayoutDisplayFragment.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load cached books
		BitmapCache cache = BitmapCache.getInstance();

		if (this.getArguments() != null) {
			isPremium = this.getArguments().getBoolean("is_premium");
			requestLayout = this.getArguments().getString("request_layout");
		}

		// With a cached list the page can be drawn on resume without starting a load.
		if (cache.getLayouts(isPremium, requestLayout) != null) {
			ArrayList<Category> itemList = cache.getLayouts(isPremium, requestLayout);
			layouts = new Category[itemList.size()];
			itemList.toArray(layouts);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.fragment_store_layout_display, container, false);
		progressBar = (ProgressBar) rootView.findViewById(ViewIds.fragment_store_progressbar);
		// The spinner shows only when no sections are held, and the scroll view stays hidden until
		// displayLayouts runs.
		progressBar.setVisibility(layouts != null && layouts.length > 0 ? View.GONE : View.VISIBLE);
		scrollView = (ScrollView) rootView.findViewById(ViewIds.fragment_store_layout_display_scrollview);
		scrollView.setVisibility(View.GONE);
		itemContainer = (LinearLayout) rootView.findViewById(ViewIds.fragment_store_layout_display_item_container);
		return rootView;
	}

	@Override
	public void onResume() {
		// A load starts only while layouts is null. Otherwise the rows are rebuilt from the held
		// array, so every resume recreates the row views.
		loadLayouts(layouts == null);

		activity.hideProgressBar();

		super.onResume();
	}

	@Override
	public void onPause() {
		// A load that was cancelled here runs again on the next resume only if layouts is still
		// null.
		if (isTaskRunning(loader)) {
			loader.cancelTask();
		}
		progressBar.setVisibility(View.GONE);
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
	}

	@Override
	public void onSectionBooksLoaded(boolean isPremiumBooks, String sectionRequest, ArrayList<Category> layoutItems) {
		// The spinner is hidden whether or not the data changed.
		progressBar.setVisibility(View.GONE);

		// If the received layoutItems is equal to the bitmapCache then we don't update the view
		if (!layoutItems.equals(BitmapCache.getInstance().getLayouts(isPremiumBooks, sectionRequest))) {
			// The data is stored under the flag and request the task reported, which is the key
			// onCreate reads the next time this page is created.
			BitmapCache.getInstance().putLayouts(isPremiumBooks, sectionRequest, layoutItems);
			layouts = new Category[layoutItems.size()];
			layoutItems.toArray(layouts);
			displayLayouts(layouts);
		}
	}

	@Override
	public void onHomeRecommendationFailed() {
		// A failed load leaves any rows already shown in place and only shows a short toast.
		progressBar.setVisibility(View.GONE);
		Toast.makeText(activity.getApplicationContext(),
				activity.getResources().getString(StringIds.error_no_network),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Loads the content of the specified Layout
	 *
	 * @param reload Whether the data shall be reloaded.
	 */
	private void loadLayouts(boolean reload) {
		if (reload) {
			// Without an activity nothing is loaded.
			if (activity != null) {
				progressBar.setVisibility(View.VISIBLE);
				// Create section books loader
				loader = new SectionBooksTask(isPremium, activity, this);
				// The task receives requestLayout as its only parameter and reports back to this
				// fragment through SectionBooksCallback.
				loader.runTask(new String[] { requestLayout });
			}
		} else {
			// This branch needs layouts to be non-null, and onResume takes it only in that case.
			displayLayouts(layouts);
		}
	}

	/**
	 * Displays the layouts information
	 *
	 * @param layoutItems <code>Category</code> array containing the information.
	 */
	private void displayLayouts(Category[] layoutItems) {
		// Old rows are removed first so that a rebuild never duplicates sections.
		itemContainer.removeAllViews();

		for(int i = 0; i < layoutItems.length; i++) {
			Category layoutItem = layoutItems[i];
			final List<Book> items = layoutItem.getBooks();
			
			// A section with a null or empty book list gets no row.
			if (items == null || items.size() <= 0) {
				continue;
			}

			// Inflate sublayout
			final RelativeLayout relativeLayout = (RelativeLayout) activity.getLayoutInflater().inflate(LayoutIds.fragment_store_layout_display_item, null);
			final ExpandedHeightGridView columnLayout = (ExpandedHeightGridView) relativeLayout.findViewById(ViewIds.fragment_store_layout_display_item_gridview);
			final BookAdapter bookAdapter = new BookAdapter(activity, isPremium, false);
			// Hidden until the columns are computed
			relativeLayout.setVisibility(View.INVISIBLE);
			columnLayout.setAdapter(bookAdapter);
			// The click listener holds the full book list, while the adapter stays empty until the
			// posted LayoutColumnsRunnable runs after layout, fills it and shows the row.
			columnLayout.setOnItemClickListener(new LayoutBookClickListener(this, items));

			// Handle columns layout
			relativeLayout.post(new LayoutColumnsRunnable(this, bookAdapter, relativeLayout, items, columnLayout));

			// Title
			TextView titleTextView = (TextView) relativeLayout.findViewById(ViewIds.fragment_store_layout_display_item_title_text);
			Button titleButton = (Button) relativeLayout.findViewById(ViewIds.fragment_store_layout_display_item_title_button);
			// Each title button is bound to its own section's Category.
			titleButton.setOnClickListener(new LayoutTitleClickListener(this, layoutItem));
			titleTextView.setText(layoutItem.getName());

			// Add items to main container
			itemContainer.addView(relativeLayout);
		}

		// Show main layout
		scrollView.setVisibility(View.VISIBLE);
	}

	public boolean isTaskRunning(ManagedTask task) {
		// A task counts as running only if it exists, has not been cancelled and its AsyncTask
		// status is RUNNING, so a task that is still PENDING returns false.
		return task != null
            && !task.isCancelled()
			&& task.getStatus().equals(AsyncTask.Status.RUNNING);
	}

	public void reload() {
		// itemContainer is null until onCreateView has run.
		if (itemContainer != null) {
            itemContainer.removeAllViews();
        }
		// Always fetches new data, whatever the array already holds.
		loadLayouts(true);
	}

	/**
	 * Calculate how much width and height is needed for the given layout.
	 *
	 * @param layoutId Integer id for the desired layout.
	 *
	 * @return {@code int[]} where index 0 is the estimated width, index 1 is the estimated height.
	 */
	int[] measureLayout(LayoutInflater inflater, int layoutId) {
		// The temporary parent only gives the view layout params for the measure pass and is never
		// attached to a window.
		FrameLayout tempParent = new FrameLayout(activity);
		AbsListView.LayoutParams params =
				new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		View view = inflater.inflate(layoutId, null);

		tempParent.addView(view, params);
		view.forceLayout();
		view.measure(1000, 1000);

		// The measured width is what LayoutColumnsRunnable divides the row width by.
		int estimatedWidth = view.getMeasuredWidth();
		int estimatedHeight = view.getMeasuredHeight();

		// Clean the temporal view.
		tempParent.removeAllViews();

		return new int[] { estimatedWidth, estimatedHeight };
	}
}

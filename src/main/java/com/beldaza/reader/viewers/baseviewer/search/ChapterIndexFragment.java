/*
 * Shows the book's chapter titles as a list, marks the chapter the reader is in, and reports a
 * tapped row to the hosting ChapterInteractionListener. newInstance builds the titles once and
 * puts them in the argument bundle with the saved scroll position. onAttach keeps the activity and
 * finds the listener, onCreate unpacks the bundle and onCreateView builds the adapter, so they
 * must run in that order. The current chapter comes from the reader activity's chapter list and
 * page location, while the titles come from the book's download state. A tap records the list's
 * scroll position, logs an analytics event and hands the row and that position to the listener.
 */
package com.beldaza.reader.viewers.baseviewer.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.BookAccess;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.Section;
import com.beldaza.reader.core.model.Resource;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.FragmentParentFinder;
import com.beldaza.reader.viewers.baseviewer.BaseViewerIds;
import com.beldaza.reader.viewers.baseviewer.BaseViewerLayouts;
import com.beldaza.reader.viewers.baseviewer.StringResIds;
import com.beldaza.reader.viewers.baseviewer.adapters.MetadataListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChapterIndexFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Raw list of title strings; it stays empty unless onCreate finds arguments.
	 */
	private List chapters = new ArrayList();
	private Activity activity;
	private MetadataListAdapter adapter;
	private ChapterInteractionListener chapterListener;
	private ListView listView;
	/**
	 * Row the list scrolls to on creation; each tap updates it so the listener gets the current
	 * scroll position.
	 */
	int firstVisiblePosition = 0;

	public ChapterIndexFragment() {

	}

	public static ChapterIndexFragment newInstance(Context context, Book book,
			int first_visible_position) {
		ChapterIndexFragment fragment = new ChapterIndexFragment();
		Bundle args = new Bundle();
		// Titles are resolved now so the fragment carries only strings; a null book yields an
		// empty list.
		ArrayList chapters = buildChapterTitles(context, book);
		args.putStringArrayList("chapter_list", chapters);
		args.putInt("first_visible_position", first_visible_position);
		fragment.setArguments(args);
		return fragment;
	}

	private static ArrayList buildChapterTitles(Context context, Book book) {
		ArrayList list = new ArrayList();
		if (book != null) {
			List<Section> chapters = book.getDownloadState().getChapters();
			for (Section chapter : chapters) {
				String title = chapter.getTitle();
				if (title != null) {
					list.add(title);
				} else {
					// A placeholder keeps one row per chapter, so a row position still equals the
					// chapter's index.
					list.add(context.getResources().getString(StringResIds.fragment_viewer_chapter_index_notitle));
				}
			}
		}
		return list;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Stays null when no host implements the interface, and onItemClick then ignores taps.
		chapterListener = FragmentParentFinder.findHost(this, ChapterInteractionListener.class);
		if (chapterListener == null) {
			Log.w("onAttach", "Activity should implement ViewerChapterInteractionListener.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			chapters = getArguments().getStringArrayList("chapter_list");
			firstVisiblePosition = getArguments().getInt("first_visible_position");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(BaseViewerLayouts.fragment_viewer_chapter_index, container, false);
		try
        {
            // When getBook throws NullPointerException, the bare layout is returned without an
            // adapter or click listener.
            AccountManager.getInstance().getBook();
        }
        catch(NullPointerException e)
        {
            return view;
        }
		final int currentChapterIndex = findCurrentChapterIndex();
		adapter = new MetadataListAdapter(activity, chapters, currentChapterIndex);
		listView = (ListView) view.findViewById(BaseViewerIds.fragment_viewer_chapter_index_listview);
		listView.setAdapter(adapter);
		listView.setSelection(firstVisiblePosition);
		listView.setOnItemClickListener(this);

		return view;
	}

	/**
	 * Counts chapters, hidden ones included, before the current resource. If the current resource lies between
	 * two chapters, the index points at the earlier one: with chapters at resources 0, 4 and 9 and
	 * the reader at resource 6, the loop reaches 9, steps back and returns 1.
	 */
	private int findCurrentChapterIndex() {
		// The host must be an EpubReaderActivity, or this cast throws ClassCastException.
		EpubReaderActivity activity = (EpubReaderActivity) this.activity;
		BookAccess book = activity.getReaderSettings();
		final Resource currentResource = activity.getPageLocation().getEntry();
		int index = 0;
		List<Section> chapters = book.getChapters();
		for (Iterator iterator = chapters.iterator(); iterator.hasNext();) {
			final Section chapter = (Section) iterator.next();
			// The test uses ==, so only the very same Resource object ends the search at the
			// current chapter.
			if (chapter.getResource() == currentResource) {
				break;
			}
			// Stepping back from 0 gives -1 when the current resource precedes the first
			// chapter.
			if (currentResource.getIndex() < chapter.getResource().getIndex()) {
				index--;
				break;
			}
			index++;
		}
		// If the reader lies past every chapter's start, the loop runs out and returns the chapter
		// count: chapters at resources 0, 4 and 9 with the reader at 12 give 3.
		return index;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (chapterListener != null) {
			firstVisiblePosition = listView.getFirstVisiblePosition();
			AnalyticsTracker.trackEvent(activity, ShopConfig.getInstance(activity),
					StringResIds.analytics_event_reader, StringResIds.analytics_event_reader_open_chapter_from_toc,
					StringResIds.analytics_event_reader_open_chapter);
			chapterListener.openChapter(position, firstVisiblePosition);
		}
	}
}

/*
 * Lists a book's notes and bookmarks under the title of the spine resource they belong to, and
 * passes a tapped entry to the host's ViewerMetadataInteractionListener. newInstance does the
 * heavy work up front. It merges the notes and bookmarks maps by spine index, sorts each group
 * with ViewerItemComparator, and stores the result, the titles and a fixed-layout flag in the
 * argument bundle. onCreate unpacks them, onCreateView wires the list and its empty view, and
 * onResume rebuilds the adapter from the stored data each time the fragment resumes.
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
import android.widget.TextView;

import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.BookAnnotations;
import com.beldaza.reader.core.model.LocationEntry;
import com.beldaza.reader.core.model.Resource;
import com.beldaza.reader.core.util.FragmentParentFinder;
import com.beldaza.reader.viewers.baseviewer.BaseViewerIds;
import com.beldaza.reader.viewers.baseviewer.BaseViewerLayouts;
import com.beldaza.reader.viewers.baseviewer.StringResIds;
import com.beldaza.reader.viewers.baseviewer.adapters.MetadataAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class ViewerMetadataFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * One title per spine resource, so index i here matches key i in metadataMap.
	 */
	private ArrayList chapterTitles;
	/**
	 * Maps an Integer spine index to a sorted, non-empty list of entries; indices without entries
	 * have no key.
	 */
	private HashMap metadataMap;
	private MetadataAdapter metadataAdapter;
	private Activity activity;
	private ListView listView;
	private ViewerMetadataInteractionListener listener;
	private boolean isFixedLayout = false;

	public ViewerMetadataFragment() {

	}

	public static ViewerMetadataFragment newInstance(Book book, Context context) {
		ViewerMetadataFragment fragment = new ViewerMetadataFragment();
		Bundle args = new Bundle();
		populateArguments(args, book, context);
		fragment.setArguments(args);
		return fragment;
	}

	private static void populateArguments(Bundle args, Book book, Context context) {
		BookAnnotations userData = book.getUserData();
		HashMap map1 = (HashMap) userData.getNotes().getMap();
		HashMap map2 = (HashMap) userData.getBookmarks().getMap();
		ArrayList resources = book.getContentInfo().getSpine();
		ArrayList chapters = new ArrayList();
		for (int i = 0; i < resources.size(); i++) {
			Resource resource = (Resource) resources.get(i);
			String title = resource.getLabel();
			// A placeholder keeps the title list aligned with the spine.
			if (title == null) {
				title = context.getResources().getString(StringResIds.fragment_viewer_chapter_index_notitle);
			}
			chapters.add(title);
		}
		args.putSerializable("metadata_map", mergeMetadata(map1, map2, resources.size()));
		args.putStringArrayList("chapter_list", chapters);
		// The flag comes from AccountManager's current book, not from the book parameter.
		args.putBoolean("is_fixed_layout", AccountManager.getInstance().getBook().isFixedLayout());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		listener = FragmentParentFinder.findHost(this, ViewerMetadataInteractionListener.class);
		if (listener == null) {
			Log.w("ViewerMetadataFragment:onAttach", "Activity or fragment should implement ViewerMetadataInteractionListener.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.metadataMap = (HashMap) getArguments().getSerializable("metadata_map");
			this.chapterTitles = getArguments().getStringArrayList("chapter_list");
			this.isFixedLayout = getArguments().getBoolean("is_fixed_layout");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(BaseViewerLayouts.fragment_viewer_metadata, container, false);
		listView = (ListView) view.findViewById(BaseViewerIds.fragment_viewer_metadata_list_view);
		View emptyView = view.findViewById(BaseViewerIds.fragment_viewer_metadata_empty);
		// Fixed-layout books swap the empty-state texts for bookmark wording.
		if(isFixedLayout){
			TextView noItemsText = (TextView) emptyView.findViewById(BaseViewerIds.fragment_viewer_metadata_no_items_text);
			noItemsText.setText(StringResIds.fragment_viewer_metadata_no_bookmarks_text);
			TextView noItemsDescription = (TextView) emptyView.findViewById(BaseViewerIds.fragment_viewer_metadata_no_items_description);
			noItemsDescription.setText(StringResIds.fragment_viewer_metadata_no_bookmarks_description);
		}
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh adapter on each resume, built only from the data captured in newInstance.
		metadataAdapter = new MetadataAdapter(activity.getApplicationContext());
		for(int i = 0; i < chapterTitles.size(); i++) {
			// Keys are Integers, so i autoboxes to match; titles with no entries get no header.
			if (!metadataMap.containsKey(i))
				continue;
			metadataAdapter.addHeader((String) chapterTitles.get(i));
			ArrayList metadatas = (ArrayList) metadataMap.get(i);
			for (Iterator iterator = metadatas.iterator(); iterator.hasNext();) {
				LocationEntry metadata = (LocationEntry) iterator.next();
				metadataAdapter.addItem(metadata);
			}
		}
		// With no rows the adapter is not set, and the list keeps showing its empty view.
		if (metadataAdapter.getCount() > 0) {
			listView.setAdapter(metadataAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int type = metadataAdapter.getItemViewType(position);
		// Only rows of view type 0 are cast to LocationEntry and forwarded; any other type is
		// ignored.
		if(type == 0) {
			LocationEntry item = (LocationEntry) metadataAdapter.getItem(position);
			if (listener != null)
				listener.onMetadataItemSelected(item);
		}
	}

	/**
	 * Only keys 0 to count-1 are read; notes are added before bookmarks, but the sort fixes the
	 * final order. With notes {2:[n]}, bookmarks {2:[b], 5:[c]} and count 4, the result is {2:[n,
	 * b] sorted}: key 5 is dropped and indices with no entries get no key.
	 */
	private static HashMap mergeMetadata(HashMap highlights, HashMap bookmarks, int count) {
		HashMap result = new HashMap();
		for (int i = 0; i < count; i++) {
			ArrayList list = new ArrayList();
			if (highlights.containsKey(i))
				list.addAll((Collection) highlights.get(i));
			if (bookmarks.containsKey(i))
				list.addAll((Collection) bookmarks.get(i));
			if (list.size() > 0) {
				sortItems(list);
				result.put(i, list);
			}
		}
		return result;
	}

	private static void sortItems(ArrayList list) {
		Collections.sort(list, new ViewerItemComparator());
	}
}

/*
 * Lists search results grouped under headers. Callers append header strings and SearchMatch
 * results in display order, and each append records header indexes and refreshes the view. Header
 * rows and match rows use different layouts, chosen in getItemViewType from the recorded indexes.
 * Both row types bind through the single text view in a SearchResultHolder. clear empties
 * everything so a new search can refill the list from position 0.
 */
package com.beldaza.reader.viewers.baseviewer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldaza.reader.core.reading.search.SearchMatch;
import com.beldaza.reader.core.util.TextSearchUtil;
import com.beldaza.reader.viewers.baseviewer.BaseViewerIds;
import com.beldaza.reader.viewers.baseviewer.BaseViewerLayouts;

import java.util.ArrayList;
import java.util.TreeSet;

public class SearchResultsAdapter extends BaseAdapter {

	private ArrayList items = new ArrayList();
	private TreeSet headerPositions = new TreeSet();
	private LayoutInflater inflater;
	private Context context;

	public SearchResultsAdapter(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public void addItem(final Object item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void addHeader(final String header) {
		items.add(header);
		// After clear, a header, three matches and another header record header positions 0 and 4.
		headerPositions.add(items.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Headers are type 1 and matches type 0; recycled views are reused only within the same
		// type, so the holder's text view always belongs to the matching layout.
		return headerPositions.contains(position) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		SearchResultHolder holder;
		if (convertView == null) {
			holder = new SearchResultHolder();
			switch (type) {
				case 0:
					convertView = inflater.inflate(BaseViewerLayouts.fragment_viewer_search_metadata_row_item, null);
					holder.text = (TextView) convertView.findViewById(BaseViewerIds.fragment_viewer_search_metadata_row_item_data);
					break;
				case 1:
					convertView = inflater.inflate(BaseViewerLayouts.fragment_viewer_metadata_header_item, null);
					// The header's title view fills the same holder field as the match row's data
					// view, so the binding below needs no type check.
					holder.text = (TextView) convertView.findViewById(BaseViewerIds.fragment_viewer_metadata_row_item_title);
					break;
			}
			convertView.setTag(holder);
		} else {
			holder = (SearchResultHolder) convertView.getTag();
		}

		Object item = items.get(position);

		if (item instanceof SearchMatch) {
			SearchMatch match = (SearchMatch) item;
			// Matches are drawn by TextSearchUtil from the match start, end and matched text into
			// the row's view, instead of a plain setText.
			TextSearchUtil.highlightMatch(match.start, match.end, match.matchedText, holder.text, context);
		} else {
			holder.text.setText(item.toString());
		}
		return convertView;
	}

	public void clear() {
		items.clear();
		// Header indexes are cleared along with the items; stale indexes would make later results
		// at those positions use the header layout.
		headerPositions.clear();
		notifyDataSetChanged();
	}
}

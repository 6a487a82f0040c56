/*
 * Feeds a ListView with a flat mix of section headers and reading records: bookmarks as
 * ChapterLocation, highlights and notes as HighlightLocation. Callers append entries in display
 * order with addHeader and addItem, and each append also records header indexes and refreshes the
 * list. getItemViewType splits rows into two layouts using those recorded indexes. getView
 * inflates or reuses a row, caches its views in a MetadataRowHolder tag, and fills it according to
 * the entry's runtime class.
 */
package com.beldaza.reader.viewers.baseviewer.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldaza.reader.core.model.ChapterLocation;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.viewers.baseviewer.BaseViewerDrawables;
import com.beldaza.reader.viewers.baseviewer.BaseViewerIds;
import com.beldaza.reader.viewers.baseviewer.BaseViewerLayouts;
import com.beldaza.reader.viewers.baseviewer.StringResIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TreeSet;

public class MetadataAdapter extends BaseAdapter {

	/**
	 * Entries in display order; an entry's index here is the row position the ListView asks for.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * Indexes in items that hold headers; entries are only ever appended, so a recorded index
	 * keeps pointing at its header.
	 */
	private TreeSet headerPositions = new TreeSet();
	private LayoutInflater inflater;
	private Context context;

	public MetadataAdapter(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public void addItem(final Object item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void addHeader(final String header) {
		items.add(header);
		// The header's index is the slot just filled: for example, a header, two items and another
		// header give header positions 0 and 3.
		headerPositions.add(items.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 marks a header row and 0 any other row; ListView hands back a recycled view only
		// of the same type, so a header layout is not reused for a record row.
		return headerPositions.contains(position) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values that getItemViewType returns, or ListView's recycler cannot store
		// views of the second type.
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

		MetadataRowHolder holder;
		if (convertView == null) {
			holder = new MetadataRowHolder();
			switch (type) {
				case 0:
					// Record rows have description, date and icon views; header rows have only a
					// title, so those holder fields stay null for headers.
					convertView = inflater.inflate(BaseViewerLayouts.fragment_viewer_metadata_row_item, null);
					holder.description = (TextView) convertView.findViewById(BaseViewerIds.fragment_viewer_metadata_row_item_description);
					holder.date = (TextView) convertView.findViewById(BaseViewerIds.fragment_viewer_metadata_row_item_date);
					holder.icon = (ImageView) convertView.findViewById(BaseViewerIds.fragment_viewer_metadata_row_item_icon);
					break;

				case 1:
					convertView = inflater.inflate(BaseViewerLayouts.fragment_viewer_metadata_header_item, null);
					break;
			}
			// Both layouts use the same title id, so the title is looked up once for either type.
			holder.title = (TextView) convertView.findViewById(BaseViewerIds.fragment_viewer_metadata_row_item_title);
			convertView.setTag(holder);
		} else {
			holder = (MetadataRowHolder) convertView.getTag();
		}

		Object item = items.get(position);

		Resources resources = inflater.getContext().getResources();
		// Bookmarks show a fixed title and no description, only the date and the bookmark icon.
		if (item instanceof ChapterLocation) {
			final ChapterLocation locationItem = (ChapterLocation) item;
			holder.title.setText(resources.getString(StringResIds.fragment_viewer_metadata_bookmark));
			holder.description.setVisibility(View.GONE);
			// A new SimpleDateFormat is built from the pattern in string resources on every bind.
			holder.date.setText(new SimpleDateFormat(resources.getString(StringResIds.fragment_viewer_metadata_default_dateformat)).format(locationItem.getDate()));
			holder.icon.setImageResource(BaseViewerDrawables.ic_marcador_nm);
			holder.icon.setContentDescription("bookmark");
		} else if (item instanceof HighlightLocation) {
			final HighlightLocation hlItem = (HighlightLocation) item;
			holder.title.setText(hlItem.getHighlightText());
			holder.date.setText(new SimpleDateFormat(resources.getString(StringResIds.fragment_viewer_metadata_default_dateformat)).format(hlItem.getDate()));
			if (hlItem.isHighlight()) {
				holder.icon.setImageResource(BaseViewerDrawables.ic_subrayado_nm);
				holder.description.setVisibility(View.GONE);
				holder.icon.setContentDescription("highlight");
			} else {
				holder.icon.setImageResource(BaseViewerDrawables.ic_notas_nm);
				// la vista reciclada puede venir con la descripcion oculta
				holder.description.setVisibility(View.VISIBLE);
				holder.description.setText(hlItem.getNote());
				holder.icon.setContentDescription("note");
			}
		} else {
			// Headers, added as strings, and any other object fall back to toString in the title.
			holder.title.setText(item.toString());
		}
		return convertView;
	}
}

/*
 * Shows a list of strings, one per row, and tints the row at the position given at construction so
 * the current entry stands out. Each row's views are cached in a MetadataListItemHolder tag on
 * first inflate and reused when the row is recycled.
 */
package com.beldaza.reader.viewers.baseviewer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldaza.reader.viewers.baseviewer.BaseViewerIds;
import com.beldaza.reader.viewers.baseviewer.BaseViewerLayouts;
import com.beldaza.reader.viewers.baseviewer.ColorResources;

import java.util.List;

/**
 * Adaptador de una lista de textos que resalta la fila de la posicion indicada
 */
public class MetadataListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as passed in and read on every bind, where each element is cast to CharSequence, so the
     * elements must be text.
     */
    private List items;
    /**
     * Row index to tint; a value outside 0 to size-1, such as -1, tints no row.
     */
    private int highlightPosition;

    private LayoutInflater inflater;

    public MetadataListAdapter(final Context context, final List items, final int highlightPosition) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
        this.highlightPosition = highlightPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MetadataListItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(BaseViewerLayouts.fragment_viewer_metadata_listview_item, null);
            holder = new MetadataListItemHolder();
            holder.textView = (TextView) convertView.findViewById(BaseViewerIds.fragment_viewer_metadata_listview_item_textview);
            holder.container = (LinearLayout) convertView.findViewById(BaseViewerIds.fragment_viewer_metadata_listview_item_linearlayout);
            convertView.setTag(holder);
        } else {
            holder = (MetadataListItemHolder) convertView.getTag();
        }
        // Text, visibility and background are all set on every bind because a recycled row keeps
        // whatever state its previous row left.
        holder.textView.setText((CharSequence) items.get(position));
        holder.textView.setVisibility(View.VISIBLE);

        //resaltamos la celda del indice actual
        if (position != highlightPosition) {
            // Rows other than the current one are reset to white: with highlightPosition 2 in a
            // five-row list, rows 0, 1, 3 and 4 are white and only row 2 gets the half-opacity
            // message colour.
            holder.container.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        } else {
            holder.container.setBackgroundColor(context.getResources().getColor(ColorResources.message_color_opacity_50));
        }
        holder.container.setVisibility(View.VISIBLE);
        return convertView;
    }
}

/*
 * Binds navigation drawer rows from string maps through SimpleAdapter and lets each row be
 * disabled by an "enabled" entry; a null item or a missing entry counts as enabled. getView
 * applies the same flag to the row's title, separator and icon views so they show the disabled
 * state.
 */
package com.beldaza.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.beldaza.reader.R;
import com.beldaza.reader.fragments.NavigationDrawerFragment;

import java.util.HashMap;
import java.util.List;

public class NavigationDrawerAdapter extends SimpleAdapter {

	public NavigationDrawerAdapter(Context context,
								   List data,
								   int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		HashMap<String, String> item = (HashMap<String, String>) getItem(position);
		// parseBoolean gives true only for "true" in any letter case, so a value such as "yes" or
		// "1" disables the row.
		return (item != null && item.containsKey("enabled")) ? Boolean.parseBoolean(item.get("enabled")) : true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view id comes from titleResIds at the position the view was first created for; a
		// reused view keeps that id.
		if (convertView == null) {
			convertView = super.getView(position, convertView, parent);
			convertView.setId(NavigationDrawerFragment.titleResIds[position]);
		}

		if (convertView != null) {
			HashMap<String, String> item = (HashMap<String, String>) getItem(position);
			boolean enabled = (item != null && item.containsKey("enabled")) ? Boolean.parseBoolean(item.get("enabled")) : true;

			TextView    title = (TextView) convertView.findViewById(R.id.fragment_navigation_drawer_listview_item_textview);
			LinearLayout separator = (LinearLayout) convertView.findViewById(R.id.fragment_navigation_drawer_listview_item_linearlayout);
			ImageView icon        = (ImageView) convertView.findViewById(R.id.fragment_navigation_drawer_listview_item_imageview);

			title.setEnabled(enabled);
			separator.setEnabled(enabled);
			icon.setEnabled(enabled);
		}

		return convertView;
	}
}

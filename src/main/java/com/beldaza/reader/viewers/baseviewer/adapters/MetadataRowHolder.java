package com.beldaza.reader.viewers.baseviewer.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder de la lista row de notas
 */
public class MetadataRowHolder {

	/**
	 * Views of one row; for header rows only title is set.
	 */
	public ImageView icon;
	public TextView title;
	public TextView description;
	public TextView date;
}

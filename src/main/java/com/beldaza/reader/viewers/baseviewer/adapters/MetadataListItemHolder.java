package com.beldaza.reader.viewers.baseviewer.adapters;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holder de la fila de la lista
 */
public class MetadataListItemHolder {
	/**
	 * Views of one row, looked up once and stored in the row's tag.
	 */
	public TextView textView;
	public LinearLayout container;
}

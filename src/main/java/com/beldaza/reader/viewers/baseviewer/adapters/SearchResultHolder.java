package com.beldaza.reader.viewers.baseviewer.adapters;

import android.widget.TextView;

/**
 * Holder de la fila de resultados de busqueda
 */
public class SearchResultHolder {

	/**
	 * Text view of a result or header row, kept in the row's tag.
	 */
	public TextView text;
}

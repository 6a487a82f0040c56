/*
 * Callback through which the host receives the note or bookmark entry the user tapped.
 */
package com.beldaza.reader.viewers.baseviewer.search;

import com.beldaza.reader.core.model.LocationEntry;

public interface ViewerMetadataInteractionListener {
	void onMetadataItemSelected(LocationEntry metadata);
}

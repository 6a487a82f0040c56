/*
 * Reports the result of the mark-read metadata update: on completion it shows the marked-as-read
 * toast and refreshes the library pages, and on failure it shows the no-network error toast.
 */
package com.beldaza.reader.fragments;

import android.widget.Toast;

import com.beldaza.reader.R;
import com.beldaza.reader.core.sync.MetadataUpdateListener;

class MarkReadCallback implements MetadataUpdateListener {

	final LongPressMenuListener parent;

	MarkReadCallback(LongPressMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void onComplete(boolean success) {
		// The book's title fills the format placeholder of the message resource.
		Toast.makeText(parent.fragment.activity.getApplicationContext(),
				String.format(
						parent.fragment.getResources().getString(
								R.string.fragment_library_book_marked_as_read),
						parent.book.getTitle()),
				Toast.LENGTH_SHORT).show();
		parent.fragment.refreshPages();
	}

	@Override
	public void onFailure() {
		Toast.makeText(parent.fragment.activity.getApplicationContext(),
				parent.fragment.getResources().getString(R.string.error_no_network),
				Toast.LENGTH_SHORT).show();
	}
}

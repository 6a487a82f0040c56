/*
 * The preference click only asks for confirmation, passing this object as the Runnable to
 * ViewUtil.confirmRes; run does the deleting.
 */
package com.beldaza.reader.activities;

import android.preference.Preference;

import com.beldaza.reader.StringResources;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.util.ViewUtil;

import java.util.LinkedList;

/**
 * After confirmation, deletes the downloaded content of every book; the books stay in the
 * library and can be downloaded again.
 */
class DeleteAllBooksPreferenceClickListener implements Preference.OnPreferenceClickListener, Runnable {

	final GeneralSettingsActivity activity;

	DeleteAllBooksPreferenceClickListener(GeneralSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ViewUtil.confirmRes(activity, StringResources.delete_content_from_device, this);
		return true;
	}

	@Override
	public void run() {
		// Only visible books are visited, and state 1 is set only on those that are downloaded or
		// still downloading; other books keep their state.
		for (Book book : (LinkedList<Book>) AccountManager.getInstance().getBookshelf().getVisibleBooks()) {
			if (book.isDownloaded() || book.isDownloading()) {
				book.setState(1, false, activity);
			}
		}
		// The bookshelf is saved once after the loop rather than once per book, so all new states
		// are written together.
		AccountManager.getInstance().getBookshelf().saveBooks(activity);
	}
}

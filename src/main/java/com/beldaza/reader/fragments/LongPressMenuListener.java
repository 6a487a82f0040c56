/*
 * Handles a choice from a book's long-press menu by comparing the chosen row's text with the
 * menu's string resources and running the matching action on the held book and library fragment.
 * Filing, unfiling, deleting and marking read pass small callback objects that hold this listener
 * and reach the fragment and book through its two fields.
 */
package com.beldaza.reader.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.beldaza.reader.R;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.components.RatingDialogFragment;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.sync.MetadataUpdateTask;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener to react over touch events on the long press menu.
 *
 */
class LongPressMenuListener implements DialogInterface.OnClickListener {
	final LibraryFragment fragment;
	final Book book;

	LongPressMenuListener(LibraryFragment fragment, Book book) {

		this.fragment = fragment;
		this.book = book;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only an AlertDialog exposes the list view needed to read the chosen row, so other
		// dialogs are ignored.
		if (dialog instanceof AlertDialog) {

			// Rows are matched by their text, not by the which index, so the menu may show any
			// subset of items in any order.
			Object selected = ((AlertDialog) dialog).getListView().getItemAtPosition(which);
			String selectedString = selected.toString();

			// Text that matches none of the strings below runs no branch, so the click has no
			// effect.
			if (selectedString.equals(fragment.getString(R.string.fragment_library_long_press_menu_item_read))) {
				book.requestDownload(fragment.activity, fragment.activity, fragment.activity);
			} else if (selectedString.equals(
					fragment.getString(R.string.fragment_library_long_press_menu_item_details))) {
				AnalyticsTracker.trackEvent(fragment.activity, ShopConfig.getInstance((Context) fragment.activity),
						R.string.analytics_event_library,
						R.string.analytics_event_library_show_book_information,
						R.string.analytics_event_library_show_book_details);
				fragment.showBookDetails(book);

			} else if (selectedString.equals(
					fragment.getString(R.string.fragment_library_long_press_menu_item_mark_read))) {
				// The ISBN comes first here: for example, ISBN 123 and title Dune give "123 |-|
				// Dune", while the filing labels put the title first.
				String label = book.getIsbn() + " |-| " + book.getTitle();
				AnalyticsTracker.trackEvent(fragment.activity, ShopConfig.getInstance((Context) fragment.activity),
						R.string.analytics_event_library,
						R.string.analytics_event_library_mark_book_as_read, label);
				fragment.openBook(book);

				// If toJson throws, no update task runs and only the stack trace is printed, but
				// screen tracking still follows.
				try {
					JSONObject metadataJson = fragment.toJson(book);
					MetadataUpdateTask updateTask =
							new MetadataUpdateTask(fragment.activity.getApplicationContext(),
									metadataJson, new MarkReadCallback(this));
					// The ISBN is the task's only argument, and MarkReadCallback reports the
					// outcome.
					updateTask.runTask(new String[]{book.getIsbn()});
				} catch (JSONException e) {
					e.printStackTrace();
				}

				fragment.trackScreen();

			} else if (selectedString.equals(
					fragment.getString(R.string.fragment_library_long_press_menu_item_file_book)) ||
					selectedString.equals(
							fragment.getString(R.string.fragment_library_long_press_menu_item_file_sample_book))

					) {
				// The file and file-sample items share this flag update; only the analytics event
				// below differs between them.
				book.updateFlag(true, fragment.activity, new ArchiveDoneRunnable(this), fragment.activity);
				String label = book.getTitle() + " |-| " + book.getIsbn();
				if (selectedString.equals(
						fragment.getString(R.string.fragment_library_long_press_menu_item_file_sample_book))) {
					AnalyticsTracker.trackEvent(fragment.activity, ShopConfig.getInstance((Context) fragment.activity),
							R.string.analytics_event_library,
							R.string.analytics_event_library_delete_sample, label);
				} else {
					AnalyticsTracker.trackEvent(fragment.activity, ShopConfig.getInstance((Context) fragment.activity),
							R.string.analytics_event_library,
							R.string.analytics_event_library_archive_book, label);
				}

				fragment.trackScreen();
			} else if (selectedString.equals(
					fragment.getString(R.string.fragment_library_long_press_menu_item_unfile_book))) {
				// Passing false reverses the filing flag, and its callback also refreshes the
				// pages.
				book.updateFlag(false, fragment.activity, new UnarchiveDoneRunnable(this), fragment.activity);
				String label = book.getTitle() + " |-| " + book.getIsbn();
				AnalyticsTracker.trackEvent(fragment.activity, ShopConfig.getInstance((Context) fragment.activity),
						R.string.analytics_event_library,
						R.string.analytics_event_library_unarchive_book, label);
				fragment.trackScreen();
			} else if (selectedString.equals(
					fragment.getString(R.string.fragment_library_long_press_menu_item_delete))) {
				// Deletion runs in the DeleteBookRunnable handed to confirmRes, and trackScreen is
				// called as soon as confirmRes returns.
				ViewUtil.confirmRes(
						fragment.activity,
						R.string.delete_content_from_device, new DeleteBookRunnable(this));
				fragment.trackScreen();
			} else if (selectedString.equals(
					fragment.getString(R.string.fragment_library_long_press_menu_item_rate))) {
				// The rating dialog is keyed by ISBN and shown in the fragment's child fragment
				// manager without a tag.
				RatingDialogFragment rating = RatingDialogFragment.newInstance(book.getIsbn());
				rating.show(fragment.getChildFragmentManager(), null);
			}
		}
	}
}

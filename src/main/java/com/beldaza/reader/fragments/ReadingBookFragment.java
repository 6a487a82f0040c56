/*
 * Shows one home card for the book at a given position in the logged-in user's bookshelf, sorted
 * with User.reverseOrderComparator. newInstance stores the position in the arguments, onCreate
 * reads it back, and onCreateView inflates the card and calls bindViews, which picks the book,
 * loads its cover from BitmapCache or through a CoverLoadTask with CoverLoadCallback, fills the
 * texts and wires BookCardClickListener. The card then shows one of three states: not downloaded,
 * downloading, or reading progress, and onBookChanged switches between them when a book with the
 * same title changes.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldaza.reader.ColorResources;
import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringResources;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.sync.refresh.CoverLoadTask;
import com.beldaza.reader.core.util.BitmapCache;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Home card showing one of the books being read.
 */
public class ReadingBookFragment extends Fragment {

    /**
     * Static, so it is shared by every card and each newInstance call replaces it for all of them;
     * BookCardClickListener reads it directly.
     */
    static BookCardListener listener = null;
    private View rootView;
    private int position;
    private ProgressBar progressBar;
    private TextView percentView;
    /**
     * Book shown by this card, assigned in bindViews only when the position exists; the click and
     * cover callbacks read it.
     */
    Book book;
    private TextView titleView;
    private TextView lastReadView;
    private TextView notDownloadedView;
    /**
     * Host activity captured in onAttach, used as context for the cover tasks and the download
     * request.
     */
    Activity activity;

    /**
     * Create a new instance of ReadingBookFragment for the given position in the reading list.
     */
    public static ReadingBookFragment newInstance(int position, BookCardListener bookCardListener) {
        listener = bookCardListener;
        ReadingBookFragment f = new ReadingBookFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before onCreateView, which relies on it when starting cover tasks.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get back arguments
        if (getArguments() != null) {
            // Without arguments the position stays 0, the first book.
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = inflater.inflate(LayoutIds.fragment_home_reading_book, viewGroup, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Bind views and load book.
     */
    public void bindViews() {
        final ImageView cover = (ImageView) rootView.findViewById(ViewIds.fragment_home_item_cover_imageview);
        ImageView coverBg = (ImageView) rootView.findViewById(ViewIds.fragment_home_item_cover_imageview_bg);
        if (coverBg != null) {
            // The backdrop behind the cover is optional in the layout, hence the null checks here
            // and below.
            coverBg.setBackgroundColor(getResources().getColor(ColorResources.white));
        }
        titleView = (TextView) rootView.findViewById(ViewIds.fragment_home_item_title_textview);
        TextView authorView = (TextView) rootView.findViewById(ViewIds.fragment_home_item_author_textview);
        percentView = (TextView) rootView.findViewById(ViewIds.fragment_home_item_percentage_textview);
        notDownloadedView = (TextView) rootView.findViewById(ViewIds.fragment_home_item_notdownloaded_textview);
        lastReadView = (TextView) rootView.findViewById(ViewIds.fragment_home_item_lastreadtime_textview);
        progressBar = (ProgressBar) rootView.findViewById(ViewIds.fragment_home_item_progressbar);
        // When no user is logged in nothing is bound and the layout's default visibility stays.
        if (User.getInstance().isLoggedIn()) {
            LinkedList<Book> bookLinkedList = AccountManager.getInstance().getBookshelf();
            // Sorts the bookshelf list in place, so position indexes the reverse-comparator order.
            Collections.sort(bookLinkedList, User.reverseOrderComparator);
            // Example: with 3 books, positions 0 to 2 bind a book and position 3 falls to the
            // hidden-card branch.
            if (bookLinkedList != null && bookLinkedList.size() != 0 && position <= bookLinkedList.size() - 1){
                book = bookLinkedList.get(position);
                final String isbn = book.getIsbn();
                // Covers are keyed by ISBN in BitmapCache; on a miss CoverLoadTask loads it
                // asynchronously and CoverLoadCallback sets it later.
                if (BitmapCache.getInstance().getBitmap(isbn) != null) {
                    cover.setImageBitmap(BitmapCache.getInstance().getBitmap(isbn));
                } else {
                    final CoverLoadTask task = new CoverLoadTask(activity, new CoverLoadCallback(this, cover), book);
                    task.execute();
                }

                // isAdded guards getString and getResources, which need the fragment attached.
                if (isAdded()) {
                    titleView.setText(book.getTitle());
                    authorView.setText(book.getAuthor());
                    // Example: 42 percent shows as 42 followed by the localized percent-read text.
                    percentView.setText(book.getProgressPercent() + " " + getString(StringResources.fragment_home_keepreading_percent_read));
                    progressBar.setMax(100);
                    progressBar.setProgress(book.getProgressPercent());
                    SimpleDateFormat format1 = new SimpleDateFormat("dd/MM HH:mm");
                    lastReadView.setText(getResources().getString(StringResources.fragment_home_last_reading_date)
                            + ": " + format1.format(book.getLastUseDate()));
                    //Show all
                    cover.setVisibility(View.VISIBLE);
                    if (coverBg != null) {
                        coverBg.setVisibility(View.VISIBLE);
                    }
                    titleView.setVisibility(View.VISIBLE);
                    authorView.setVisibility(View.VISIBLE);

                    // Downloaded books show reading progress; others show the not-downloaded
                    // message.
                    if (!book.isDownloaded()) {
                        showNotDownloaded();
                    } else {
                        showDownloadProgress();
                    }
                }
                RelativeLayout cardRoot = (RelativeLayout) rootView.findViewById(ViewIds.fragment_home_item_relativelayout);
                // The click listener is attached even if the fragment was not added when the texts
                // were filled.
                cardRoot.setOnClickListener(new BookCardClickListener(this));
            } else {
                //Hide all
                cover.setVisibility(View.INVISIBLE);
                if (coverBg != null) {
                    coverBg.setVisibility(View.INVISIBLE);
                }
                titleView.setVisibility(View.INVISIBLE);
                authorView.setVisibility(View.INVISIBLE);
                // An empty slot reuses the not-downloaded message; with an empty bookshelf the
                // message is then removed, while a position past the end of a non-empty bookshelf
                // keeps it.
                showNotDownloaded();
                if(bookLinkedList != null && bookLinkedList.size() == 0) {
                    notDownloadedView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Show that the book is not downloaded to the user
     */
    final void showNotDownloaded() {
        // Called from BookCardClickListener too; the isAdded check skips updates when detached,
        // since getResources would throw then.
        if (isAdded()) {
            notDownloadedView.setText(getResources().getString(StringResources.fragment_home_not_downloaded));
            notDownloadedView.setTextColor(getResources().getColor(ColorResources.main_color));
            notDownloadedView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the space of the hidden progress views so the card's layout does not
            // shift.
            percentView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            lastReadView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Show the reading progress of a downloaded book to the user
     */
    private void showDownloadProgress() {
        if (isAdded()) {
            notDownloadedView.setVisibility(View.GONE);
            percentView.setVisibility(View.VISIBLE);
            percentView.setText(book.getProgressPercent() + " "
                    + getString(StringResources.fragment_home_keepreading_percent_read));

            progressBar.setProgress(book.getProgressPercent());
            // Clears any download progress left in the secondary bar by the downloading state.
            progressBar.setSecondaryProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            lastReadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show the progress of the download
     */
    private void showDownloading() {
        if (isAdded()) {
            notDownloadedView.setVisibility(View.GONE);
            // Primary progress is reset to 0 so only the secondary download progress set by
            // onBookChanged is visible.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            percentView.setVisibility(View.INVISIBLE);
            lastReadView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handle book changes.
     */
    public void onBookChanged(Book book) {
        // Matches the changed book to this card by its displayed title; titleView must already be
        // bound, so onCreateView must have run.
        if (titleView.getText().equals(book.getTitle())) {
            if (book.getState() == 2
                    || book.getState() == 1) {

                // State 1 shows the not-downloaded message, state 2 shows download points as
                // secondary progress, and any other state shows reading progress.
                if (book.getState() == 1) {
                    showNotDownloaded();
                } else {
                    // Secondary progress is set before showDownloading makes the bar visible.
                    progressBar.setSecondaryProgress(book.getProgressPoints());
                    showDownloading();
                }
            } else {
                showDownloadProgress();
            }
        }
    }
}

/*
 * Shows a library book's details screen. newInstance runs putBookArguments, which counts the
 * annotations stored on the device and packs them with the reading progress, the last-use date and
 * the Book into the arguments. onCreate unpacks them into fields and onCreateView binds the views.
 * onResume then sets up the action bar and calls populateViews to fill the views. populateViews
 * also starts an ItemLoadTask whose BookDetailsSyncListener supplies the stored rating, and
 * onPause reports a changed rating to the host listener found in onAttach.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringIds;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.components.ExpandableTextView;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.persistence.SyncStore;
import com.beldaza.reader.core.model.BookAnnotations;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.BookRating;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.tasks.ItemLoadTask;
import com.beldaza.reader.core.util.BitmapCache;
import com.beldaza.reader.core.util.FragmentParentFinder;
import com.beldaza.reader.core.util.ReaderException;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Shows one book's cover, metadata, reading stats and user rating, all taken from the arguments
 * built by newInstance.
 */
public class LibraryBookDetailsFragment extends Fragment {

    /**
     * Host callback found in onAttach and cleared in onDetach; onPause sends no rating while it is
     * null.
     */
    private OnLibraryBookDetailsInteractionListener listener;
    /**
     * Host cast in onAttach; onResume reads its support action bar and fragment manager, and the
     * rating load task receives it.
     */
    private AppCompatActivity activity;
    /**
     * Unpacked from the arguments in onCreate; onCreateView and populateViews read it without a
     * null check, so it must be set first.
     */
    private Book book;
    /**
     * Counts computed by putBookArguments when the fragment was created; shown as text only for
     * downloaded books that are not filed.
     */
    private int bookmarksCount;
    private int notesCount;
    private int highlightsCount;
    /**
     * Whole percent, already rounded in putBookArguments.
     */
    private int percentRead;
    /**
     * Read back from the arguments as a Serializable and formatted for the last-read line.
     */
    private Date lastDateUsed;

    /**
     * View references are bound once in onCreateView and filled by populateViews on each resume.
     */
    private TextView titleView;
    private TextView authorView;
    private View ratingContainer;
    /**
     * Package-visible so BookDetailsSyncListener can fill in and enable the bar once the stored
     * rating arrives.
     */
    RatingBar userRatingBar;
    /**
     * Rating last loaded for this book; onPause sends a rating only when the bar differs from it,
     * so an unchanged rating is not sent again.
     */
    int lastRatingProgress = 0;
    private ImageView coverView;
    private TextView bookmarksTextView;
    private TextView notesTextView;
    private TextView highlightsTextView;
    private TextView readPercentTextView;
    private TextView lastReadTextView;
    private ExpandableTextView synopsisView;
    private TextView languageView;
    private TextView publisherView;
    private TextView isbnView;
    private TextView publishedDateView;
    private TextView categoriesView;
    private TextView formatView;
    private TextView fileSizeView;
    private TextView pageNumberView;
    /**
     * Populated only for downloaded, unfiled books; the counts check in populateViews sets its
     * visibility after the preorder branch and has the final say.
     */
    private View metadataContainer;
    private LinearLayout preorderContainer;
    private TextView preorderDetailsView;
    private View lastReadContainer;
    /**
     * Text-only cover made of title and author, hidden once a cached bitmap exists.
     */
    private RelativeLayout placeholderCoverLayout;
    private TextView placeholderTitleView;
    private TextView placeholderAuthorView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param book the book to show
     * @return A new instance of fragment LibraryBookDetailsFragment.
     */
    public static LibraryBookDetailsFragment newInstance(Book book, Context context) {
        // Everything the screen shows is packed into the arguments here, so the fragment can be
        // rebuilt from them alone.
        LibraryBookDetailsFragment fragment = new LibraryBookDetailsFragment();
        Bundle args = new Bundle();
        // Counting happens when the fragment is created, not when it is shown, so the counts
        // reflect the stored state at that moment.
        putBookArguments(args, book, context);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The public no-argument constructor lets the framework recreate the fragment and restore its
     * arguments.
     */
    public LibraryBookDetailsFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast requires the host activity to be an AppCompatActivity; onResume needs its
        // support action bar and fragment manager.
        this.activity = (AppCompatActivity) activity;

        // The listener may be null. onPause then sends no rating instead of failing.
        listener = FragmentParentFinder.findHost(this, OnLibraryBookDetailsInteractionListener.class);

        // Only a warning is logged; without a listener the fragment still works and just never
        // reports a rating.
        if (listener == null) {
            Log.w("onAttach", "LibraryBookDetailsFragment:Activity should implement OnLibraryBookDetailsInteractionListener.");
        }

        // Lets onPrepareOptionsMenu hide the library search and dropdown items while the details
        // are shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys read here must match the ones written in putBookArguments. Without arguments,
        // book stays null and onCreateView fails on it.
        if (getArguments() != null) {
            // Book comes back as a Parcelable under "book"; getInt gives 0 for any missing count
            // key.
            book = getArguments().getParcelable("book");
            bookmarksCount = getArguments().getInt("bookmarks_count");
            notesCount = getArguments().getInt("notes_count");
            highlightsCount = getArguments().getInt("highlights_count");
            percentRead = getArguments().getInt("percent_read");
            // The cast matches the Date stored with putSerializable in putBookArguments.
            lastDateUsed = (Date) getArguments().getSerializable("last_date_used");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view.
        View rootView = inflater.inflate(LayoutIds.fragment_library_book_details, container, false);

        // Each lookup must find its id in this layout, and the casts assume the view types
        // declared there.
        titleView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_title);
        authorView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_author);
        ratingContainer = rootView.findViewById(ViewIds.fragment_book_details_extra_info_rating_container);
        userRatingBar = (RatingBar) rootView.findViewById(ViewIds.fragment_library_book_details_user_rating);
        coverView = (ImageView) rootView.findViewById(ViewIds.fragment_library_book_details_cover);
        bookmarksTextView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_bookmarks_text);
        notesTextView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_notes_text);
        highlightsTextView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_highlights_text);
        readPercentTextView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_read_percent_text);
        lastReadTextView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_last_read_text);
        synopsisView = (ExpandableTextView) rootView.findViewById(ViewIds.fragment_library_book_details_synopsis);
        languageView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_language);
        publisherView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_publisher);
        isbnView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_isbn);
        publishedDateView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_publisheddate);
        categoriesView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_categories);
        formatView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_format);
        pageNumberView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_page_number);
        fileSizeView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_book_file_size);
        metadataContainer = rootView.findViewById(ViewIds.fragment_library_book_details_metadata_container2);
        preorderContainer = (LinearLayout) rootView.findViewById(ViewIds.fragment_book_details_extra_info_preorder_container);
        preorderDetailsView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_preorder_details);
        lastReadContainer = rootView.findViewById(ViewIds.fragment_library_book_details_metadata_lastreading);
        placeholderCoverLayout = (RelativeLayout) rootView.findViewById(ViewIds.fragment_library_book_details_placeholder_cover_layout);
        placeholderTitleView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_placeholder_title);
        placeholderAuthorView = (TextView) rootView.findViewById(ViewIds.fragment_library_book_details_placeholder_author);


        // Highlights and notes counts are hidden for fixed-layout books; bookmarks stay visible.
        if (book.isFixedLayout()) {
            rootView.findViewById(ViewIds.fragment_library_book_details_highlights_container).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.fragment_library_book_details_notes_container).setVisibility(View.GONE);
        }


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Standard navigation mode and the book title are applied only when the host has a support
        // action bar.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setTitle(book.getTitle());
        }

        // The drawer fragment is looked up by its container id; if it is absent, the indicator
        // step is skipped.
        NavigationDrawerFragment navigationDrawerFragment = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_navigationdrawer);
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.setIndicatorEnabled(false);
        }

        // Runs on every resume, so a rating load starts again each time the fragment comes back.
        populateViews();
    }

    /**
     * Each optional field shows only when the book has a value for it and is hidden otherwise.
     * Visibility is never reset to VISIBLE, which is fine because the book does not change during
     * the fragment's life.
     */
    private void populateViews() {
        // Called from onResume after onCreateView, so every view field is already bound.
        Resources resources = getResources();
        titleView.setText(book.getTitle());
        authorView.setText(book.getAuthor());
        placeholderAuthorView.setText(book.getAuthor());

        placeholderTitleView.setText(book.getTitle());

        // The placeholder title and author stay visible until a cached cover exists. A cover
        // cached later appears only on the next resume.
        if (BitmapCache.getInstance().getBitmap(book.getIsbn()) != null) {
            placeholderCoverLayout.setVisibility(View.GONE);
            coverView.setImageBitmap(BitmapCache.getInstance().getBitmap(book.getIsbn()));
        }

        final String synopsis = book.getSynopsis();

        String detailsInfo;

        // A blank or whitespace-only synopsis counts as missing. HTML is flattened to plain text,
        // so any markup in it is dropped.
        if ((synopsis != null) && !(synopsis.trim().equals("")))
            detailsInfo = Html.fromHtml(synopsis).toString();
        else
            detailsInfo = getString(StringIds.fragment_book_details_synopsis_not_available);

        synopsisView.setText(detailsInfo);
        // Stored as a whole percent, so it is divided by 100 for the percent formatter; 42 becomes
        // 0.42 and shows as "42%" in the default locale.
        readPercentTextView.setText(String.format(resources.getString(StringIds.fragment_library_read_percent), NumberFormat.getPercentInstance().format(percentRead / 100f)));
        // Last-read time shows day/month with hours and minutes, in the default locale's
        // formatting.
        lastReadTextView.setText(String.format(getResources().getString(StringIds.fragment_library_book_details_last_read), new SimpleDateFormat("dd/MM HH:mm").format(lastDateUsed)));

        // Publisher, language, ISBN, published date, format, pages and size share one pattern:
        // format into the label string when present, otherwise hide the row.
        if (book.getPublisher() != null)
            publisherView.setText(String.format(resources.getString(StringIds.fragment_book_details_publisher), book.getPublisher()));
        else
            publisherView.setVisibility(View.GONE);

        // The row shows the name from getLanguageName, not the raw language value tested here.
        if (book.getLanguage() != null)
            languageView.setText(String.format(resources.getString(StringIds.fragment_book_details_language),
                    book.getLanguageName(getResources())));
        else
            languageView.setVisibility(View.GONE);

        if (book.getIsbn() != null)
            isbnView.setText(String.format(resources.getString(StringIds.fragment_book_details_isbn), book.getIsbn()));
        else
            isbnView.setVisibility(View.GONE);

        Date publishedDate = book.getPublishDate();

        if (publishedDate != null)
            publishedDateView.setText(String.format(resources.getString(StringIds.fragment_book_details_published_date), new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(publishedDate)));
        else
            publishedDateView.setVisibility(View.GONE);

        ArrayList<String> categories = book.getCategories();

        if (categories != null && categories.size() > 0) {
            // setText takes the string resource as the heading. Each category is then appended on
            // its own line.
            categoriesView.setText(StringIds.fragment_book_details_categories);

            for (String category : categories) {
                // Example: categories "Fiction" and "Drama" produce the heading followed by two
                // lines, one per category.
                categoriesView.append("\n" + category);
            }
        } else
            categoriesView.setVisibility(View.GONE);

        if (book.getFormat() != null)
            formatView.setText(String.format(resources.getString(StringIds.fragment_book_details_format), book.getFormat()));
        else
            formatView.setVisibility(View.GONE);

        // Zero or negative page counts hide the row.
        if (book.getPages() > 0)
            pageNumberView.setText(String.format(resources.getString(StringIds.fragment_book_details_page_number), book.getPages()));
        else
            pageNumberView.setVisibility(View.GONE);

        // A size of exactly zero means unknown and hides the row. The size is shown with two
        // decimals.
        if (book.getFileSize() != 0.0d)
            fileSizeView.setText(String.format(resources.getString(StringIds.fragment_book_details_file_size), book.getFormattedSize(2, false)));
        else
            fileSizeView.setVisibility(View.GONE);

        // An unpublished book shows its release date in place of stats, metadata and rating. The
        // date comes from publishedDate, which this branch uses without a null check.
        if (book.isNewPublication()) {
            preorderContainer.setVisibility(View.VISIBLE);
            metadataContainer.setVisibility(View.GONE);
            ratingContainer.setVisibility(View.GONE);

            // The preorder text uses day/month/year with slashes, unlike the dashed published date
            // row.
            String preorderText = String.format(getResources().getString(StringIds.fragment_library_listview_item_preorder_text),
                    new SimpleDateFormat("dd/MM/yyyy").format(publishedDate));

            preorderDetailsView.setText(preorderText);
            preorderDetailsView.setVisibility(View.VISIBLE);
            lastReadContainer.setVisibility(View.GONE);
        } else {
            preorderContainer.setVisibility(View.GONE);
            metadataContainer.setVisibility(View.VISIBLE);
            ratingContainer.setVisibility(View.VISIBLE);
            preorderDetailsView.setVisibility(View.GONE);
            lastReadContainer.setVisibility(View.VISIBLE);
        }

        // Counts are shown only for downloaded books that are not filed. This overrides the
        // metadata visibility set just above.
        if (!book.isFiled() && book.isDownloaded()) {
            bookmarksTextView.setText(String.valueOf(bookmarksCount));
            notesTextView.setText(String.valueOf(notesCount));
            highlightsTextView.setText(String.valueOf(highlightsCount));
            metadataContainer.setVisibility(View.VISIBLE);
        } else
            metadataContainer.setVisibility(View.GONE);

        // Samples, and configurations with ratings off, hide the rating row and start no rating
        // load.
        if (book.isSample() || !ShopConfig.hasRatingsEnabled(getResources())) {
            ratingContainer.setVisibility(View.GONE);
        } else {
            // The bar stays disabled until the load callback fires, so the user cannot change it
            // before the stored value arrives.
            userRatingBar.setMax(5);
            userRatingBar.setEnabled(false);
            // BookDetailsSyncListener receives this fragment so it can reach userRatingBar when
            // the stored rating for this ISBN arrives.
            ItemLoadTask takeRatingTask = new ItemLoadTask(activity, new BookDetailsSyncListener(this));
            takeRatingTask.runTask(new String[]{book.getIsbn()});
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (listener != null) {
            // Example: a loaded rating of 3 changed to 4 sends 4; leaving it at 3, or at 0, sends
            // nothing.
            int rating = userRatingBar.getProgress();

            // A rating of 0 is never sent, nor is one equal to the last loaded value.
            if (lastRatingProgress != rating && rating != 0) {
                listener.onBookRated(book.getIsbn(), new BookRating(rating));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so a detached fragment keeps no reference to its host.
        listener = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Either item may be missing from the menu, so each is checked for null before being
        // disabled and hidden.
        MenuItem menuItem = menu.findItem(ViewIds.fragment_library_menu_action_search);

        if (menuItem != null) {
            menuItem.setEnabled(false);
            menuItem.setVisible(false);
        }

        menuItem = menu.findItem(ViewIds.fragment_library_menu_action_dropdown_root);

        if (menuItem != null) {
            menuItem.setEnabled(false);
            menuItem.setVisible(false);
        }

        // Runs after the items are hidden, so the parent class sees the changed menu.
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Counts the user data stored on the device for the {@link Book} and puts the counts,
     * the reading progress, the last use date and the book itself into the arguments.
     */
    private static void putBookArguments(Bundle args, Book book, Context context) {
        // Reads saved annotations when the book's user data file exists. If loading fails, the
        // annotations are marked changed and counted as they are.
        BookAnnotations annotations = new BookAnnotations(book);

        // Without a user data file only a warning is logged, and the annotations are counted as
        // constructed.
        if (book.getUserDataFile(context).exists()) {
            try {
                // SyncStore fills the annotations object in place from the stored state.
                SyncStore store = new SyncStore(context);
                store.loadSyncState(annotations);
            } catch (ReaderException e) {
                annotations.setChanged(true);
            }
        } else {
            // The warning identifies the book by its author.
            Log.w("LibraryBookDetailsFragment:setupArgsFromBookEpub",
                    "No metadata info found on device for book " + book.getAuthor());
        }

        int countBookmarks = 0;

        // The page bookmarks are kept in the annotations' notes map (SyncStore puts them there),
        // grouped by key into lists; the total is the sum of the list sizes.
        for (Map.Entry entry : (Set<Map.Entry>) annotations.getNotes().getMap().entrySet()) {
            // Example: two keys holding lists of 2 and 3 entries give 5 bookmarks.
            countBookmarks += ((LinkedList) entry.getValue()).size();
        }

        int countNotes = 0;
        int countHighlights = 0;

        // The bookmarks map holds the highlights and the notes; each location counts toward
        // highlights or notes by isHighlight.
        for (Map.Entry entry : (Set<Map.Entry>) annotations.getBookmarks().getMap().entrySet()) {
            // Example: a list with three highlight locations and one other location adds 3
            // highlights and 1 note.
            for (HighlightLocation highlight : (LinkedList<HighlightLocation>) entry.getValue()) {
                if (highlight.isHighlight())
                    countHighlights++;
                else
                    countNotes++;
            }
        }

        args.putInt("bookmarks_count", countBookmarks);
        args.putInt("notes_count", countNotes);
        args.putInt("highlights_count", countHighlights);
        // The progress percent is rounded to a whole number; 42.6 is stored as 43.
        args.putInt("percent_read", Math.round(book.getReadingProgress().getPercent()));
        args.putSerializable("last_date_used", book.getLastUseDate());

        // The Book goes in last, after the counts derived from it, under the "book" key that
        // onCreate reads back.
        args.putParcelable("book", book);
    }

}

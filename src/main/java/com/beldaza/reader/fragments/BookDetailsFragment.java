/*
 * Shows the details screen for one store book and passes the user's actions on to a host listener.
 * The book and a premium flag arrive as arguments. On every resume, displayBook redraws all views
 * from the book. Then onResume either starts a recommendations load or re-applies the
 * recommendations already held, and displayBook starts a cover load when the book has no cover
 * bitmap. The load tasks report back through onBookLoaded, onBitmapLoaded and onBitmapFailed, and
 * onPause cancels both. Taps on buy, sample and the subscription banner go to small listener
 * classes that read this fragment's package-private fields, including a last-click time they
 * share.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldaza.reader.AnimResources;
import com.beldaza.reader.BoolResources;
import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringResources;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.adapter.BookAdapter;
import com.beldaza.reader.components.ExpandableInfoView;
import com.beldaza.reader.components.ExpandableTextView;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.tasks.BitmapCallback;
import com.beldaza.reader.core.tasks.BookCallback;
import com.beldaza.reader.core.tasks.BookLoadTask;
import com.beldaza.reader.core.tasks.CoverBitmapTask;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.FragmentParentFinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Implements the task and grid callback interfaces itself, so the loads and the related-books grid
 * report straight to this fragment. handleBack tells its caller whether a back press was consumed.
 */
public class BookDetailsFragment extends Fragment implements AdapterView.OnItemClickListener, BitmapCallback, BookCallback, BackPressHandler {

	private RelativeLayout relatedBooksLayout;
	/**
	 * Becomes true once recommendations have been received, even an empty list. It is saved across
	 * recreation so that onResume re-applies the held list instead of loading again.
	 */
	private boolean recommendedHandled;
	private Animation coverAnim;
	/**
	 * Both running loads are kept so that onPause can cancel them.
	 */
	private CoverBitmapTask bookCoverTask;
	private BookLoadTask sampleTask;

	/**
	 * These fields are package-private so the click listener classes can read them. premium picks
	 * subscription prices over store prices and premium analytics over shop analytics.
	 */
	Book book;
	boolean premium;
	AppCompatActivity activity;
	private ImageView cover;
	private Button buyButton;
	Button sampleButton;

	private TextView title, author, publisher, language;
	private TextView isbn, publishedDate, languagePagesDate, categories, format, fileSize, pageNumber;
	private ExpandableTextView synopsis;
	private RatingBar rating;
	private GridView relatedBooks;
	private ExpandableInfoView extraInfo;
	private ExpandableInfoView preorderExtraInfo;
	private RelativeLayout availableOnSubscription;

	private RelativeLayout placeholderCoverLayout;
	private TextView placeholderTitle;
	private TextView placeholderAuthor;

    private BookAdapter adapter;
	/**
	 * Holds the host callbacks. It may be null when no host implements the interface, and the
	 * click listeners check for that before using it.
	 */
	BookDetailsListener listener;
	/**
	 * When true, handleBack pops the back stack to the search results instead of leaving the press
	 * to the caller.
	 */
	private Boolean searchResultsShown = false;

	/**
	 * The buy and sample listeners share this value, so a tap on either is ignored within 1000 ms
	 * of the last accepted tap on either. For example, a buy accepted at 5000 ms blocks a sample
	 * tap at 5600 ms.
	 */
	long lastClickTime = 0;

	/**
	 * Stores the book and the premium flag in the arguments bundle, so a recreated fragment gets
	 * them back. onCreate reads them under the same keys.
	 */
	public static BookDetailsFragment newInstance(Book book, boolean premium) {
		BookDetailsFragment fragment = new BookDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("book", book);
        bundle.putBoolean("is_premium", premium);
        fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an AppCompatActivity, because onResume uses its support action bar and
		// support fragment manager.
		this.activity = (AppCompatActivity) activity;
		// A missing host only logs a warning here.
		listener = FragmentParentFinder.findHost(this, BookDetailsListener.class);
		if (listener == null) {
			Log.w("onAttach", "StoreBookDetailsFragment:Activity should implement OnBookSelectedListener.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Brings back the recommendations flag after recreation, so onResume does not load them
		// again.
		if (savedInstanceState!=null) {
			recommendedHandled = savedInstanceState.getBoolean("recommended_handled");
		}
        Bundle args = getArguments();
        if (args!=null) {
            book = args.getParcelable("book");
			premium= args.getBoolean("is_premium");
        } else {
            Log.w("StoreBookDetailsFragment:onCreate", "No book to display");
        }
        // onAttach has already run by this point, so activity is normally set. Without it,
        // coverAnim stays null.
        if (activity!=null) {
            coverAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), AnimResources.store_cover_anim);
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds.fragment_store_book_details, container, false);
		relatedBooksLayout = (RelativeLayout) v.findViewById(ViewIds.fragment_store_book_details_related_books_layout);
		cover = (ImageView) v.findViewById(ViewIds.fragment_store_book_details_cover);
		title = (TextView) v.findViewById(ViewIds.fragment_store_book_details_title);
		author = (TextView) v.findViewById(ViewIds.fragment_store_book_details_author);
		buyButton = (Button) v.findViewById(ViewIds.fragment_store_book_details_buy);
		sampleButton = (Button) v.findViewById(ViewIds.fragment_store_book_details_downloadsample);
		language = (TextView) v.findViewById(ViewIds.fragment_store_book_details_language);
		languagePagesDate = (TextView) v.findViewById(ViewIds.fragment_store_book_details_languagepagesdate);
		publisher = (TextView) v.findViewById(ViewIds.fragment_store_book_details_publisher);
		isbn = (TextView) v.findViewById(ViewIds.fragment_store_book_details_isbn);
		synopsis = (ExpandableTextView) v.findViewById(ViewIds.fragment_store_book_details_synopsis);
		publishedDate = (TextView) v.findViewById(ViewIds.fragment_store_book_details_publisheddate);
		categories = (TextView) v.findViewById(ViewIds.fragment_store_book_details_categories);
		format = (TextView) v.findViewById(ViewIds.fragment_store_book_details_format);
		pageNumber = (TextView) v.findViewById(ViewIds.fragment_store_book_details_page_number);
		fileSize = (TextView) v.findViewById(ViewIds.fragment_store_book_details_book_file_size);
		rating = (RatingBar) v.findViewById(ViewIds.fragment_store_book_details_rating);
		relatedBooks = (GridView) v.findViewById(ViewIds.fragment_store_book_details_related_books);
		// The adapter is rebuilt with each view and starts empty. onBookLoaded fills it, and
		// onItemClick reads the tapped book back from it.
		adapter = new BookAdapter(activity, premium);
		relatedBooks.setAdapter(adapter);
		relatedBooks.setOnItemClickListener(this);
		extraInfo = (ExpandableInfoView) v.findViewById(ViewIds.fragment_store_book_details_extra_info);
		preorderExtraInfo = (ExpandableInfoView) v.findViewById(ViewIds.fragment_store_book_details_preorder_extra_info);
		availableOnSubscription = (RelativeLayout) v.findViewById(ViewIds.fragment_store_book_details_available_on_subscription);

		placeholderCoverLayout = (RelativeLayout) v.findViewById(ViewIds.fragment_store_book_details_placeholder_cover_layout);
		placeholderTitle = (TextView) v.findViewById(ViewIds.fragment_store_book_details_placeholder_title);
		placeholderAuthor = (TextView) v.findViewById(ViewIds.fragment_store_book_details_placeholder_author);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
        // The book is redrawn on every resume, so each field must be fully reset by displayBook.
        // Views hidden with GONE are made visible again when their field is present.
        displayBook(book);
		// The recommendations are fetched with the book once; later they are shown again as held.
		if (recommendedHandled) {
			// This must run after displayBook, because displayBook hides the related-books section
			// and this call shows it again when the list is not empty.
			onBookLoaded(book);
		} else {
			// The result arrives through onBookLoaded, and the task is kept so that onPause can
			// cancel it.
			sampleTask = new BookLoadTask(activity, this);
			sampleTask.runTask(new String[]{book.getIsbn()});
		}
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar!=null) {
			// Switches the action bar to standard navigation with an empty title for this screen.
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setTitle("");
		}
		NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_navigationdrawer);
		if (drawerFragment!=null) {
			// The drawer fragment may be absent, so its indicator is only turned off when it is
			// found.
			drawerFragment.setIndicatorEnabled(false);
		}
		// The screen is reported under the premium or the regular shop name, depending on the flag
		// from the arguments.
		if(premium) {
			AnalyticsTracker.trackScreen(activity, ShopConfig.getInstance(activity), StringResources.analytics_screen_shop_premium_book_details);
		} else {
			AnalyticsTracker.trackScreen(activity, ShopConfig.getInstance(activity), StringResources.analytics_screen_shop_book_details);
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		// Cancels both background loads when the fragment leaves the foreground. onResume starts
		// the needed one again.
		if (bookCoverTask!=null) {
			bookCoverTask.cancelTask();
		}

		if (sampleTask!=null) {
			sampleTask.cancelTask();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the recommendations flag is saved here, because the book itself travels in the
		// arguments bundle.
		outState.putBoolean("recommended_handled", recommendedHandled);
		super.onSaveInstanceState(outState);
	}

    /**
     * Copies the loaded recommendations onto the displayed book and shows them in the related-books
     * section; an empty or null list hides it.
     */
    @Override
    public void onBookLoaded(Book book) {
		ArrayList<Book> recommendedBooks = book.getRecommendations();
		// The list is stored on this fragment's book, which may be a different object from the
		// loaded one, so a later onResume can show it again without loading.
		this.book.setRecommendations(recommendedBooks);

		if (recommendedBooks != null && recommendedBooks.size() > 0) {
            // The adapter receives its own LinkedList copy of the list.
            adapter.setItems(new LinkedList<>(recommendedBooks));
			adapter.notifyDataSetChanged();
			relatedBooksLayout.setVisibility(View.VISIBLE);
		} else {
			relatedBooksLayout.setVisibility(View.GONE);
		}
		// Set even for an empty list, so a book without recommendations is not fetched again on
		// each resume.
		recommendedHandled = true;
    }

    @Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// The text placeholder is shown only until a cover bitmap arrives.
		placeholderCoverLayout.setVisibility(View.GONE);
		cover.setImageBitmap(bitmap);
		cover.startAnimation(coverAnim);
	}

	@Override
	public void onBitmapFailed() {
		// BuyClickListener also calls this when there is no network. In that case it hides the
		// related-books section and shows the no-network toast.
		relatedBooksLayout.setVisibility(View.GONE);
		Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(StringResources.error_no_network),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(listener!=null) {
			// Forwards the tapped recommendation to the host, which decides how to open it.
			Book book = (Book) adapter.getItem(position);
			listener.onBookSelected(book);
		}
	}

	/**
	 * Redraws every view from the given book. Each optional field either fills and shows its view
	 * or hides it, so nothing from an earlier book or an earlier draw is left behind.
	 */
	private void displayBook(Book book) {
		Resources resources = getResources();
		// A cover bitmap already held by the book is used at once. Otherwise a load starts, and
		// the placeholder title and author stay visible until onBitmapLoaded.
		if (book.getCover()!=null) {
			placeholderCoverLayout.setVisibility(View.GONE);
			cover.setImageDrawable(new BitmapDrawable(getActivity().getResources(), book.getCover()));
		} else {
			loadCover(this.book);
		}
		title.setText(book.getTitle());
		title.setContentDescription(book.getIsbn());
		// The text is cleared first, then each author is appended with a trailing newline. For
		// example, two authors give "A\nB\n", while the placeholder joins them as "A, B".
		author.setText("");
		for (String authorString : book.getAuthorList()) {
			author.append(authorString + "\n");
		}
		placeholderAuthor.setText(book.joinAuthors(", "));
		placeholderTitle.setText(book.getTitle());
		String price;
		// The raw price and its formatted text come from the same source, which is the
		// subscription price when premium and the store price otherwise.
		if (premium) {
			price = book.getSubscriptionPrice();
		} else {
			price = book.getStorePrice();
		}
		String formattedPrice;
		if(premium) {
			formattedPrice = book.getFormattedSubscriptionPrice();
		} else {
			formattedPrice = book.getFormattedStorePrice();
		}

		// Each redraw notifies the host when the user's subscription status is "courtesy".
		if (User.getInstance().getSubscriptionStatus().equals("courtesy")) {
			listener.onCourtesySubscription();
		}
		// The label is set first and the listener is bound afterwards, both with this draw's
		// prices, so the button always matches the book shown.
		updateBuyButton(buyButton, book, resources, price, formattedPrice);
		bindBuyListener(buyButton, book, price, formattedPrice);

		// The sample button appears only outside premium, for a book that is not coming soon, is
		// not owned (ownership "none") and has a sample.
		if (!premium && !book.getStatus().equals("coming_soon") && book.getOwnership().equals("none") && book.hasSample()) {
			sampleButton.setVisibility(View.VISIBLE);
		} else {
			sampleButton.setVisibility(View.GONE);
		}
		sampleButton.setOnClickListener(new SampleClickListener(this));
		if (book.getLanguageName(getResources()) != null) {
			language.setVisibility(View.VISIBLE);
			language.setText(String.format(resources.getString(StringResources.fragment_book_details_language),
					book.getLanguageName(getResources())));
		} else {
			language.setVisibility(TextView.GONE);
		}
		// When a page count is known, the language, pages and year are joined by one combined
		// format string.
		if (book.getPages() > 0) {
			String pages_date = String.format(resources.getString(StringResources.fragment_book_details_language_pages_date),
					book.getLanguageName(getResources()), book.getPages(), book.getPublishDate()!=null ? new SimpleDateFormat("yyyy", Locale.getDefault()).format(book.getPublishDate()) : "" );
			// Without a publish date the year slot is empty, so everything from the last " |"
			// onward is cut off to drop the empty slot and its separator. This relies on the
			// formatted text containing " |".
			if (book.getPublishDate()==null) {
				pages_date = pages_date.substring(0,pages_date.lastIndexOf(" |"));
			}
			languagePagesDate.setText(pages_date);
		} else {
			// With no page count, the line is the language plus the year when a date exists,
			// otherwise the bare language name.
			String date = book.getPublishDate()!=null ?
					String.format(resources.getString(StringResources.fragment_book_details_language_date),
							book.getLanguageName(getResources()), new SimpleDateFormat("yyyy", Locale.getDefault()).format(book.getPublishDate())) :
					book.getLanguageName(getResources());
			languagePagesDate.setText(date);
		}
		if (book.getPublisher()!=null) {
			publisher.setVisibility(View.VISIBLE);
			publisher.setText(String.format(resources.getString(StringResources.fragment_book_details_publisher),
					book.getPublisher()));
		} else {
			publisher.setVisibility(TextView.GONE);
		}
		if (book.getIsbn()!=null) {
			isbn.setVisibility(View.VISIBLE);
			isbn.setText(String.format(resources.getString(StringResources.fragment_book_details_isbn),
					book.getIsbn()));
		} else {
			isbn.setVisibility(TextView.GONE);
		}
		String synopsisText = book.getSynopsis();
		// HTML in the synopsis is turned into plain text. A null or whitespace-only synopsis shows
		// the "not available" string instead.
		synopsis.setText(synopsisText != null && !synopsisText.trim().equals("") ?
						Html.fromHtml(synopsisText).toString() :
						getString(StringResources.fragment_book_details_synopsis_not_available)
		);

		if (book.getPublishDate()!=null) {
			publishedDate.setVisibility(View.VISIBLE);
		publishedDate.setText(String.format(resources.getString(StringResources.fragment_book_details_published_date),
					new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(book.getPublishDate())));
		} else {
			publishedDate.setVisibility(TextView.GONE);
		}
		if (book.getCategories()!=null && book.getCategories().size()>0) {
			categories.setVisibility(View.VISIBLE);
			// The header comes from a string resource id, and each category is appended on a new
			// line under it.
			categories.setText(StringResources.fragment_book_details_categories);
			for (String s : book.getCategories()) {
				categories.append("\n" + s);
			}
		} else {
			categories.setVisibility(TextView.GONE);
		}
		if (book.getFormat()!=null) {
			format.setVisibility(View.VISIBLE);
			format.setText(String.format(resources.getString(StringResources.fragment_book_details_format),
					book.getFormat()));
		} else {
			format.setVisibility(TextView.GONE);
		}
		if (book.getPages()>0) {
			pageNumber.setVisibility(View.VISIBLE);
			pageNumber.setText(String.format(resources.getString(StringResources.fragment_book_details_page_number),
					book.getPages()));
		} else {
			pageNumber.setVisibility(TextView.GONE);
		}
		if (book.getFileSize()>0) {
			fileSize.setVisibility(View.VISIBLE);
			fileSize.setText(String.format(resources.getString(StringResources.fragment_book_details_file_size),
					book.getFormattedSize(2, false)));
		} else {
			fileSize.setVisibility(TextView.GONE);
		}

		// The rating bar is disabled so it is read-only, and it is hidden when nobody has rated
		// the book.
		if (book.getRatingsNumber() != 0) {
			rating.setVisibility(View.VISIBLE);
			rating.setEnabled(false);
			rating.setRating((float)book.getRating());
		} else {
			rating.setVisibility(View.GONE);
		}
		// All four optional sections are hidden first. The branches below then show at most one of
		// the three info areas, and onBookLoaded shows the related books again.
		relatedBooksLayout.setVisibility(View.GONE);
		extraInfo.setVisibility(View.GONE);
		preorderExtraInfo.setVisibility(View.GONE);
		availableOnSubscription.setVisibility(View.GONE);
		// For a coming-soon book, an owned copy (purchase or subscription) gets the pre-order box
		// and any other copy gets the extra-info box. Each has a variant with a date and one
		// without.
		if (book.getStatus().equals("coming_soon")) {
			if (book.getPublishDate() != null) {
				// The release date here is formatted day/month/year.
				String publish_date = new SimpleDateFormat("dd/MM/yyyy").format(book.getPublishDate());
				if (book.getOwnership().equals("purchase") || book.getOwnership().equals("subscription")) {
					preorderExtraInfo.setHeaderText(getResources().getString(StringResources.fragment_store_book_details_coming_soon_bought_header_text));
					preorderExtraInfo.setDescriptionText(String.format(getResources().getString(StringResources.fragment_store_book_details_coming_soon_bought_description_text),
							book.getTitle(), publish_date));
					preorderExtraInfo.setVisibility(View.VISIBLE);
				} else {
					extraInfo.setHeaderText(String.format(getResources().getString(StringResources.fragment_store_book_details_coming_soon_header_text),
							publish_date));
					extraInfo.setDescriptionText(String.format(getResources().getString(StringResources.fragment_store_book_details_coming_soon_description_text),
							book.getTitle(), publish_date));
					extraInfo.setVisibility(View.VISIBLE);
				}
			} else {
				if (book.getOwnership().equals("purchase") || book.getOwnership().equals("subscription")) {
					preorderExtraInfo.setHeaderText(getResources().getString(StringResources.fragment_store_book_details_coming_soon_bought_header_text));
					preorderExtraInfo.setDescriptionText(String.format(getResources().getString(StringResources.fragment_store_book_details_coming_soon_bought_description_no_date_text),
							book.getTitle()));
					preorderExtraInfo.setVisibility(View.VISIBLE);
				} else {
					extraInfo.setHeaderText(getResources().getString(StringResources.fragment_store_book_details_coming_soon_header_no_date_text));
					extraInfo.setDescriptionText(String.format(getResources().getString(StringResources.fragment_store_book_details_coming_soon_description_no_date_text),
							book.getTitle()));
					extraInfo.setVisibility(View.VISIBLE);
				}
			}
		} else if (premium && book.isAvailable()) {
			float subscriptionPrice = Float.parseFloat(book.getSubscriptionPrice());
			if (subscriptionPrice > 0) {
				// The difference is the store price minus the subscription price. For example, a
				// store price of "9.99" and a subscription price of "2.00" give about 7.99, which
				// formatPrice renders.
				float delta = (Float.parseFloat(book.getStorePrice()))-subscriptionPrice;
				extraInfo.setHeaderText(getResources().getString(StringResources.fragment_store_book_details_overcost_header_text));
				extraInfo.setDescriptionText(String.format(getResources().getString(StringResources.fragment_store_book_details_overcost_description_text),
						book.getFormattedSubscriptionPrice(), book.getTitle(), book.formatPrice(String.valueOf(delta))));
				extraInfo.setVisibility(View.VISIBLE);
			}
		} else if(!premium && book.isAvailable() && getResources().getBoolean(BoolResources.shop_has_premium_catalog)){
			availableOnSubscription.setVisibility(View.VISIBLE);
		}

		// The listener is rebound on each draw so it carries the book currently shown.
		availableOnSubscription.setOnClickListener(new PremiumClickListener(this, book));
	}

	/**
	 * Binds a new BuyClickListener holding this draw's book and raw price. The listener uses the
	 * price to choose its analytics event.
	 */
	private void bindBuyListener(Button buyButton, Book book, String price, CharSequence formattedPrice) {
		buyButton.setOnClickListener(new BuyClickListener(this, book, buyButton, price));
	}

	/**
	 * Picks the button label from the book state. When isFree() is true, a zero price gives the
	 * free label, premium gives the extra-cost label, a coming-soon book gives the pre-order
	 * label, and anything else gives the buy label with the price. When isFree() is false, an
	 * owned coming-soon book hides the button, isUnsubscribedSubscription() gives the free label,
	 * and anything else gives "go to library".
	 */
	private void updateBuyButton(Button buyButton, Book book, Resources resources, String price, CharSequence formattedPrice) {
		// The button is shown again first, because an earlier draw may have hidden it.
		buyButton.setVisibility(View.VISIBLE);
		if (book.isFree()) {
			// The price string must parse as a float. For example, "0.00" parses to 0 and gives
			// the free label.
			if (Float.parseFloat(price) == 0f) {
				buyButton.setText(getResources().getString(StringResources.fragment_store_book_details_buy_free));
			} else {
				if(premium) {
					buyButton.setText(String.format(resources.getString(StringResources.fragment_store_book_details_add_extra_cost),
							formattedPrice));
				} else {
					if (book.getStatus().equals("coming_soon")) {
						buyButton.setText(String.format(resources.getString(StringResources.fragment_store_book_details_preorder),
								formattedPrice));
					} else {
						buyButton.setText(String.format(resources.getString(StringResources.fragment_store_book_details_buy),
								formattedPrice));
					}
				}
			}
		}
		else {
			if (book.getStatus().equals("coming_soon") && (book.getOwnership().equals("purchase") || book.getOwnership().equals("subscription"))) {
				buyButton.setVisibility(View.GONE);
			} else if (book.isUnsubscribedSubscription()) {
				buyButton.setText(StringResources.fragment_store_book_details_buy_free);
			} else {
				buyButton.setText(StringResources.fragment_store_book_details_go_to_library);
			}
		}
	}

	/**
	 * The result comes back through onBitmapLoaded or onBitmapFailed. The task is stored so that
	 * onPause can cancel it.
	 */
	private void loadCover(Book book) {
		if (book.getCover()==null) {
			bookCoverTask = new CoverBitmapTask(activity.getApplicationContext(), book, false, true, this);
			bookCoverTask.runTask(new Void[0]);
		}
	}

	@Override
	public boolean handleBack() {
		boolean backHandled = true;
		// With search results on the stack, the press is consumed. Otherwise false lets the caller
		// handle it.
		if (searchResultsShown) {
            boolean result;
            // With flags 0, this pops every entry above the one tagged for search results and
            // leaves that entry on top. It returns false when nothing was popped.
            result = getFragmentManager().popBackStackImmediate("store_search_results_transaction_tag",
     			   0);
            if(!result) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops the whole back stack.
                getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
		} else {
			backHandled = false;
		}
		return backHandled;
	}

	public void setSearchResultsShown(boolean searchResultsShown) {
		this.searchResultsShown = searchResultsShown;
	}

	public void onQueryChanged(String query) {

	}

    /**
     * Replaces the shown book and redraws it without loading. The related-books section stays
     * hidden until the next onResume re-applies or reloads the recommendations.
     */
    public void showBook(Book book) {
        this.book = book;
        displayBook(this.book);
    }

	/**
	 * The category follows the premium flag. The label puts any error first, so "timeout" and
	 * "Dune" give "timeout - Dune", and a null error gives just "Dune".
	 */
	final void trackEvent(String bookName, String errorMessage, int action) {
		int category = premium ? StringResources.analytics_event_premium_shop : StringResources.analytics_event_shop;
		String label = errorMessage != null ? errorMessage + " - " + bookName : bookName;
		AnalyticsTracker.trackEvent(activity, ShopConfig.getInstance(activity), category, action, label);
	}
}

/*
 * Payment screen for one book. It shows the book's cover from BitmapCache, its title, its authors
 * and either the subscription or the store price, then chooses a payment path from the flags that
 * newInstance stored. With a stored card the pay button checks a PIN: PayWithPinClickListener
 * handles an existing PIN, and PinRepeatClickListener handles a new PIN entered twice. Without a
 * card only the configure button, wired to ConfigureQuickPaymentClickListener, is shown. Those
 * listeners read this fragment's package-private book, PIN fields, activity and listener. The
 * screen also hides search, clears the title and can pop itself from the back stack.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringIds;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.Account;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.UserPin;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.BitmapCache;
import com.beldaza.reader.core.util.FragmentParentFinder;
import com.beldaza.reader.core.util.ViewUtil;

import java.util.ArrayList;

public class StorePaymentProcessFragment extends Fragment implements BackPressHandler {
	// Host activity
	AppCompatActivity activity;

	// Listener for the payment actions
	StorePaymentProcessInteractionListener listener;

	// Book to be purchased
	Book book;

	// Payment data
	private boolean hasPaymentCard;
	/**
	 * Card number shown after the mask; it is null when no account was given.
	 */
	private String paymentCardNumber;
	/**
	 * When false, the pay button uses the double-entry PIN check.
	 */
	private boolean hasPaymentPin;
    /**
     * When true, the subscription price is shown instead of the store price.
     */
    boolean isPremium;

    /**
     * Read directly by the pay listeners, which accept a length of exactly four characters.
     */
    EditText pinEditText;
	EditText pinRepeatEditText;

	// Price text
	private TextView priceTextView;

	// Back stack management
	private Boolean popOnBack = false;
	/**
	 * Back stack entry targeted by handleBack; it is used only while popOnBack is true.
	 */
	private String backStackName;

	public StorePaymentProcessFragment() {
		// required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of this fragment
	 * using the provided parameters.
	 *
	 * @param book {@code Book} to be purchased.
	 *
	 * @return A new instance of fragment StorePaymentProcessFragment.
	 */
	public static StorePaymentProcessFragment newInstance(Book book, Account account, UserPin userPin, boolean isPremium) {
		StorePaymentProcessFragment fragment = new StorePaymentProcessFragment();
		Bundle args = new Bundle();
		args.putParcelable("book", book);
		// Only whether an account or PIN exists is kept, plus the card number, so the fragment
		// needs no Account or UserPin objects later.
		args.putBoolean("userHasPaymentCard", account != null);
		args.putBoolean("userHasPaymentPIN", userPin != null);
		args.putString("userPaymentCardNumber", account != null ? account.getNumber() : null);
		args.putBoolean("isPremium", isPremium);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getArguments() != null) {
			// Get book and available payment options
			book = this.getArguments().getParcelable("book");
			hasPaymentCard = this.getArguments().getBoolean("userHasPaymentCard");
			paymentCardNumber = this.getArguments().getString("userPaymentCardNumber");
			hasPaymentPin = this.getArguments().getBoolean("userHasPaymentPIN");
            isPremium = this.getArguments().getBoolean("isPremium");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutIds.fragment_store_payment_process, container, false);
		
		// Place the book details inside the view
		((ImageView) rootView.findViewById(ViewIds.fragment_store_payment_process_cover_imageview))
			.setImageBitmap(BitmapCache.getInstance().getBitmap(book.getIsbn()));
		((TextView) rootView.findViewById(ViewIds.fragment_store_payment_process_title_textview))
			.setText(book.getTitle());
		TextView authorTextView = (TextView) rootView.findViewById(ViewIds.fragment_store_payment_process_author_textview);
		String authors = "";
		ArrayList<String> authorList = book.getAuthorList();
		// Joins the authors with commas, so [A, B, C] becomes "A, B, C"; an empty list leaves the
		// text empty.
		for (String author : authorList) {
			if (authors.length() == 0) {
				authors += author;
			} else {
				authors += ", " + author;
			}
		}
		authorTextView.setText(authors);
		priceTextView = (TextView) rootView.findViewById(ViewIds.fragment_store_payment_process_price_textview);
        if(isPremium) {
            priceTextView.setText(book.getFormattedSubscriptionPrice());
        } else {
            priceTextView.setText(book.getFormattedStorePrice());
        }

		// Handle available payment options
		final LinearLayout pinLayout = (LinearLayout) rootView.findViewById(ViewIds.fragment_store_payment_process_bank_account_pin_layout);
		TextView accountTextView = (TextView) rootView.findViewById(ViewIds.fragment_store_payment_process_bank_account_textview);
		// Only the stored card number is appended after the fixed mask.
		accountTextView.setText("XXXX XXXX XXXX " + paymentCardNumber);
		
		final TextView noAccountTextView = (TextView) rootView.findViewById(ViewIds.fragment_store_payment_process_no_account_defined_textview);

		pinEditText = (EditText) rootView.findViewById(ViewIds.fragment_store_payment_process_pin_edittext);
		pinRepeatEditText = (EditText) rootView.findViewById(ViewIds.fragment_store_payment_process_pin_repeat_edittext);

		final Button payButton = (Button) rootView.findViewById(ViewIds.fragment_store_payment_process_pay_button);
		final Button configureQuickPaymentButton =
            (Button) rootView.findViewById(ViewIds.fragment_store_payment_process_configure_quick_payment_button);

		// A view keeps a single click listener, so when no PIN exists the PinRepeatClickListener
		// replaces the PayWithPinClickListener set just before it.
		if(hasPaymentCard) {
			configureQuickPaymentButton.setVisibility(View.GONE);
			noAccountTextView.setVisibility(View.GONE);
			payButton.setOnClickListener(new PayWithPinClickListener(this));
			
			if(!hasPaymentPin) {
				pinRepeatEditText.setVisibility(View.VISIBLE);

				payButton.setOnClickListener(new PinRepeatClickListener(this));
			}
		} else {
			// Without a card, the PIN fields and the pay button are hidden and only card setup is
			// offered.
			pinLayout.setVisibility(View.GONE);
			payButton.setVisibility(View.GONE);
			configureQuickPaymentButton.setVisibility(View.VISIBLE);
			configureQuickPaymentButton.setOnClickListener(new ConfigureQuickPaymentClickListener(this));
		}

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not an AppCompatActivity.
		this.activity = (AppCompatActivity) activity;

		listener = FragmentParentFinder.findHost(this, StorePaymentProcessInteractionListener.class);
		if (listener == null) {
			Log.w("onAttach", "Activity should implement StorePaymentProcessInteractionListener.");
		}

		// Enables options menu
		setHasOptionsMenu(true);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach; onAttach looks it up again the next time the fragment attaches.
		listener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		ActionBar ab = activity.getSupportActionBar();
        // A null action bar is skipped and the title is left unchanged.
        if (ab != null){
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            ab.setTitle("");
        }

		NavigationDrawerFragment navigationFragment =
				(NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_navigationdrawer);
		// The drawer indicator is turned off whenever this screen resumes, provided the drawer
		// fragment is found.
		if (navigationFragment != null) {
			navigationFragment.setIndicatorEnabled(false);
		}

		AnalyticsTracker.trackScreen(activity,
                ShopConfig.getInstance(activity),
				StringIds.analytics_screen_payment_process);
	}

	@Override()
	/** Handles popping itself from the backstack when the back button pressed */
	public boolean handleBack() {
		if(popOnBack){
			// With flags 0 the named entry itself stays on the stack. If nothing was popped, the
			// fallback pops everything, using a null name with POP_BACK_STACK_INCLUSIVE.
			if (!getFragmentManager().popBackStackImmediate(
					backStackName,
					0)) {
				getFragmentManager().popBackStackImmediate(
						null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}

			// The method returns true only when popOnBack is set, whichever pop succeeded.
			return true;
		}
		return false;
	}

	public void setPopOnBack(boolean popOnBack){
		this.popOnBack = popOnBack;
	}

	public void setBackStackName(String backStackName){
		this.backStackName = backStackName;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Hides search option
		menu.findItem(ViewIds.fragment_store_menu_action_search).setVisible(false);

		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The message depends only on the given field's length: 0 gives the empty message, 1 to 3 the
	 * length message, and 4 or more the generic validation message, as with mismatched repeat
	 * entries.
	 */
	public void showPinError(EditText pinField, AppCompatActivity ctx) {
		int messageId = StringIds.fragment_store_payment_process_wrong_pin_validation;

		if (pinField.length() == 0) {
			messageId = StringIds.fragment_store_payment_process_wrong_pin_empty;
		} else if (pinField.length() < 4) {
			messageId = StringIds.fragment_store_payment_process_wrong_pin_length;
		}

		// The title is the same for every case, and only the body text changes.
		ViewUtil.showTitledMessage(ctx,
				ctx.getString(StringIds.fragment_store_payment_process_wrong_pin_title),
				ctx.getString(messageId));
	}
}

/*
 * Hosts a ViewPager of book detail pages built from a list of books passed in the arguments,
 * opening at a chosen index and carrying a premium-store flag. onCreate reads the list, index and
 * flag, and onCreateView attaches a BookDetailsPagerAdapter that reads bookList and storePremium
 * directly from this fragment. Actions from the detail pages arrive through BookDetailsListener
 * and are forwarded to a StoreBookDetailsHostListener host. updateBook swaps a changed book into
 * the list and into its page.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.util.FragmentParentFinder;

import java.util.ArrayList;

public class StoreBookDetailsFragment extends Fragment implements BookDetailsListener {
    private static final String LOG_TAG = "StoreBookDetailsHostFragment";

    private AppCompatActivity activity;
    private ViewPager viewPager;
    private FragmentStatePagerAdapter pagerAdapter;
    private StoreBookDetailsHostListener hostListener;
    /**
     * Package-visible so BookDetailsPagerAdapter can read it; its size is the page count.
     */
    ArrayList bookList;
    boolean storePremium;
    /**
     * The page to show on resume: the argument index at first, then whichever page was current at
     * the last onPause.
     */
    private int initialIndex;

    public static StoreBookDetailsFragment newInstance(ArrayList bookList, int initialIndex, boolean storePremium) {
        StoreBookDetailsFragment fragment = new StoreBookDetailsFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("book_list", bookList);
        args.putInt("first_index_to_show", initialIndex);
        args.putBoolean("is_store_premium", storePremium);

        fragment.setArguments(args);

        return fragment;
    }

    public StoreBookDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (AppCompatActivity) activity;

        // May stay null, in which case every action forwarded below is dropped.
        hostListener = FragmentParentFinder.findHost(this, StoreBookDetailsHostListener.class);
        if (hostListener == null) {
            Log.w("onAttach", LOG_TAG + ":Activity should implement StoreBookDetailsHostInteractionListener.");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            //noinspection unchecked
            bookList = getArguments().getParcelableArrayList("book_list");
            initialIndex = getArguments().getInt("first_index_to_show");
            storePremium = getArguments().getBoolean("is_store_premium");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_store_book_details_host, container, false);

        viewPager = (ViewPager) view.findViewById(ViewIds.fragment_store_book_details_host_view_pager);

        pagerAdapter = new BookDetailsPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            // Clears the title and turns the drawer indicator off while details show; HomeFragment
            // turns the indicator back on when it resumes.
            actionBar.setTitle("");
        }

        NavigationDrawerFragment navigationDrawerFragment =
                (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(
                        ViewIds.activity_mainapp_navigationdrawer);
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.setIndicatorEnabled(false);
        }

        // Runs on every resume, so coming back to this fragment lands on the page recorded in
        // onPause.
        viewPager.setCurrentItem(initialIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Kept only in this instance; a recreated fragment starts again from the argument index
        // read in onCreate.
        initialIndex = viewPager.getCurrentItem();
    }

    @Override
    public void onBuyRequested(Book book) {
        // A buy request reaches the host as onBookLoaded.
        if (hostListener != null)
            hostListener.onBookLoaded(book);
    }

    @Override
    public void onCourtesySubscription() { }
    /** Interactions methods**/

    @Override
    public void onGoToLibrary(Book book) {
        if (hostListener != null)
            hostListener.showBook(book);
    }

    @Override
    public void onBookSelected(Book book) {
        if (hostListener != null)
            hostListener.onBookSelected(book);
    }

    @Override
    public void onSampleRequested(Book book) {
        if (hostListener != null)
            hostListener.onSampleRequested(book);
    }

    @Override
    public void onPremiumRequested(Book book) {
        if (hostListener != null)
            hostListener.onPremiumRequested(book);
    }

    /**
     * Replaces the first list entry whose title and ISBN both equal the given book's, then
     * refreshes that page; a book matching no entry changes nothing.
     */
    public void updateBook(Book book) {
        for (int i = 0; i < bookList.size(); i++) {
            Book bookAux = (Book) bookList.get(i);
            if (bookAux.getTitle().equals(book.getTitle()) && bookAux.getIsbn().equals(book.getIsbn())) {
                int index = bookList.indexOf(bookAux);
                bookList.set(index, book);

                // instantiateItem returns the page fragment the adapter already holds for that
                // index, or builds a new one from the updated list, so showBook reaches the page
                // on screen when it exists.
                BookDetailsFragment bDF = (BookDetailsFragment) pagerAdapter.instantiateItem(viewPager, index);
                if (bDF != null) {
                    bDF.showBook(book);
                }
                // Stops at the first match, so any later duplicates keep their old values.
                break;
            }
        }
    }
}

/*
 * Lists store categories for the user to pick from. onCreate starts a BookListLoadTask, asking for
 * "all" when premium and "anyAndSale" otherwise. The task calls back onBookListLoaded or
 * onBookListFailed. Loaded categories are flattened, sorted and shown, and a tapped row is sent to
 * the StoreCategoriesListener host found in onAttach.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringIds;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.model.Category;
import com.beldaza.reader.core.tasks.BookListCallback;
import com.beldaza.reader.core.tasks.BookListLoadTask;
import com.beldaza.reader.core.util.FragmentParentFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreCategoriesFragment extends ListFragment implements BookListCallback {
    private static final String LOG_TAG = "StoreCategoriesFragment";

    private List categories = new ArrayList();
    private boolean isPremium;
    private StoreCategoriesListener listener;
    private Activity activity;

    public static StoreCategoriesFragment newInstance(boolean premium) {
        StoreCategoriesFragment fragment = new StoreCategoriesFragment();

        Bundle args = new Bundle();
        args.putBoolean("is_premium", premium);
        fragment.setArguments(args);

        return fragment;
    }

    public StoreCategoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isPremium = getArguments().getBoolean("is_premium");
        }

        // getActivity is already set here because onAttach runs before onCreate; the task receives
        // the application context.
        new BookListLoadTask(getActivity().getApplicationContext(), this).runTask(new String[]{isPremium ?
                "all" : "anyAndSale"});
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;

        listener = FragmentParentFinder.findHost(this, StoreCategoriesListener.class);
        if (listener == null) {
            Log.w("onAttach", LOG_TAG + ":Activity should implement OnStoreCategoriesFragmentInteractionListener.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so that clicks after detach are dropped by the null check in onListItemClick.
        listener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (null != listener) {
            // position indexes the same categories list the adapter was given, so rows and entries
            // line up.
            listener.onCategorySelected((Category) categories.get(position));
        }
    }

    @Override
    public void onBookListLoaded(ArrayList list) {
        // A new list on each load, so a repeated callback replaces the entries instead of
        // appending to them.
        categories = new ArrayList();

        for (Category category : (ArrayList<Category>) list) {
            categories.add(category);
            // Only one level of children is added: A with children A1 and A2, plus B, yields A,
            // A1, A2, B before sorting; children of A1 are not included.
            for (Category child : (ArrayList<Category>) category.getChildren()) {
                categories.add(child);
            }
        }

        // Uses Category's natural ordering, so children can end up apart from their parents.
        Collections.sort(categories);
        setListAdapter(new ArrayAdapter(activity, LayoutIds.fragment_store_category_listview_item, ViewIds.fragment_store_category_listview_item_textview, categories));
    }

    @Override
    public void onBookListFailed() {
        // Any load failure is shown as the no-network message in a short toast.
        Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(StringIds.error_no_network), Toast.LENGTH_SHORT).show();
    }
}

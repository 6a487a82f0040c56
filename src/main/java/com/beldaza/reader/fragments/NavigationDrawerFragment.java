/*
 * Drives the side navigation. It holds a list of five menu entries built from title and icon
 * resource tables, a drawer toggle bound to the activity's toolbar, and a sync row whose icon
 * spins while a sync runs. Selection goes through navigateTo, which records the position and
 * checks the list row. Unless the selection is silent, navigateTo also tells the attached activity
 * and closes the drawer 200 ms later. The selection, visibility flags and last sync time survive
 * recreation through the saved state bundle. The host must call setUp before any method that uses
 * drawerToggle.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldaza.reader.BoolResources;
import com.beldaza.reader.DrawableIds;
import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringIds;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.adapter.NavigationDrawerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class NavigationDrawerFragment extends Fragment {
    DrawerLayout drawerLayout;
    private boolean restored;
    ActionBarDrawerToggle drawerToggle;
    NavigationDrawerCallbacks listener;
    View drawerView;
    /**
     * Guards startSyncAnimation, so repeated sync starts do not restart the spinning icon while it
     * is already turning.
     */
    boolean syncIdle = true;
    /**
     * The last selected position other than 4, the settings entry; it is reselected every time the
     * view is created.
     */
    private int lastSelectedPosition;
    private int selectedPosition = 0;

    /**
     * The order fixes menu positions 0 to 4 and matches iconResIds index by index; index 3 becomes
     * the catalog title when isIBiblio is set.
     */
    public static final int titleResIds[] = {
            StringIds.fragment_home_title,
            StringIds.fragment_library_title,
            StringIds.fragment_store_premium_title,
            StringIds.fragment_store_title,
            StringIds.fragment_configuration_title,
    };

    private static int iconResIds[] = {
            DrawableIds.ic_nd_home_selector,
            DrawableIds.ic_nd_biblioteca_selector,
            DrawableIds.ic_nd_premium_selector,
            DrawableIds.ic_nd_tienda_selector,
            DrawableIds.ic_nd_configuracion_selector
    };

    private String[] menuTitles;
    private ListView drawerList;
    private NavigationDrawerAdapter adapter;
    /**
     * Rows are HashMaps whose values are all strings: name, image (a drawable id as text) and
     * enabled. The same list is passed to NavigationDrawerAdapter.
     */
    private ArrayList items;
    /**
     * One flag per menu position, saying whether that row is shown.
     */
    boolean[] shownStatus;
    private TextView syncText;
    private ImageView syncIcon;
    private View syncLayout;
    private RotateAnimation syncAnimation;
    /**
     * Epoch milliseconds of the last sync, or -1 when there is none or the last result was null.
     */
    private long lastSyncTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default entry is home (0), or the library (1) when isIBiblio is set.
        if (getResources().getBoolean(BoolResources.isIBiblio)) {
            lastSelectedPosition = 1;
        } else {
            lastSelectedPosition = 0;
        }

        // Restored values replace the defaults above; for a missing key, getInt returns 0 and
        // getBooleanArray returns null.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            lastSelectedPosition = savedInstanceState.getInt("last_selected_fragment_in_navigation_drawer_position");
            shownStatus = savedInstanceState.getBooleanArray("shown_elements_status");
            lastSyncTime = savedInstanceState.getLong("last_sync_data");

            restored = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                LayoutIds.fragment_navigation_drawer, container, false);
        drawerList = (ListView) view.findViewById(ViewIds.navigation_drawer_list);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        int[] titleIds = titleResIds;
        if (getResources().getBoolean(BoolResources.isIBiblio)) {
            titleIds[3] = StringIds.fragment_catalog_title;
        }

        menuTitles = new String[titleIds.length];
        for (int i = 0; i < titleIds.length; i++) {
            menuTitles[i] = getString(titleIds[i]);
        }

        // inicializar la lista
        items = new ArrayList();

        items.clear();
        for (int i = 0; i < menuTitles.length; i++) {
            HashMap item = new HashMap();
            item.put("name", menuTitles[i]);
            // The drawable id is stored as text because every value in the row map is a string,
            // including enabled.
            item.put("image", Integer.toString(iconResIds[i]));
            item.put("enabled", Boolean.toString(true));
            items.add(item);
        }

        if (getResources().getBoolean(BoolResources.isIBiblio)) {
            // Set ibiblio catalog drawable
            HashMap item = (HashMap)items.get(3);
            item.put("image", Integer.toString(DrawableIds.ic_nd_catalog_selector));
        }

        String[] from = {"image", "name"};
        int[] to = {ViewIds.fragment_navigation_drawer_listview_item_imageview, ViewIds.fragment_navigation_drawer_listview_item_textview};

        // Inicializar el adapter de la lista
        adapter = new NavigationDrawerAdapter(getActivity(), items, LayoutIds.fragment_navigation_drawer_listview_item, from, to);
        drawerList.setAdapter(adapter);

        // This checks the saved selected position first; selectItem below then checks
        // lastSelectedPosition.
        drawerList.setItemChecked(selectedPosition, true);

        // When no array was restored, every entry starts out shown.
        if (shownStatus == null) {
            // Create shown state
            shownStatus = new boolean[menuTitles.length];
            Arrays.fill(shownStatus, true);
        }

        syncLayout = view.findViewById(ViewIds.fragment_navigation_drawer_sync_layout);
        syncText = (TextView)syncLayout.findViewById(ViewIds.fragment_navigation_drawer_sync_text);
        syncIcon = (ImageView)syncLayout.findViewById(ViewIds.fragment_navigation_drawer_sync_icon);

        syncLayout.setOnClickListener(new DrawerButtonClickListener(this));

        // Create sync button animation
        syncAnimation = new RotateAnimation(0.0f, -360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One counter-clockwise turn per second around the icon's centre, repeated with no set
        // end.
        syncAnimation.setDuration(1000);
        syncAnimation.setInterpolator(new LinearInterpolator());
        syncAnimation.setRepeatCount(Animation.INFINITE);
        syncAnimation.setAnimationListener(new SyncAnimationListener(this));

        // -1 puts a dash in the date slot; otherwise the time is shown as day/month
        // hour:minute:second.
        if (lastSyncTime != -1) {
            syncText.setText(String.format(getResources().getString(StringIds.navigation_drawer_sync), new SimpleDateFormat("dd/MM HH:mm:ss").format(new Date(lastSyncTime))));
        } else {
            syncText.setText(String.format(getResources().getString(StringIds.navigation_drawer_sync), "-"));
        }

        // This selection is not silent, so on each view creation the listener gets the restored or
        // default position and the drawer is closed.
        selectItem(lastSelectedPosition);

        return view;
    }

    /**
     * Takes the drawer fragment's container id and the activity's DrawerLayout. It needs a view
     * with id toolbar in the activity and an AppCompatActivity host for getActionBarCompat.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        this.drawerLayout.setDrawerShadow(DrawableIds.drawer_shadow, Gravity.START);
        ActionBar actionBar = getActionBarCompat();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableIds.apptheme_ic_navigation_drawer);
        }

        Toolbar toolbar = (Toolbar)getActivity().findViewById(ViewIds.toolbar);
        drawerToggle = new DrawerToggle(this, getActivity(), this.drawerLayout,
                toolbar, StringIds.navigation_drawer_open, StringIds.navigation_drawer_close);

        // Defer code dependent on restoration of previous instance state.
        this.drawerLayout.post(new SyncStateRunnable(this));

        // The toggle is registered as the drawer listener, so opening and closing update its
        // indicator.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Does nothing before the list view exists or while no activity is attached; otherwise it
     * rewrites the row's enabled string and refreshes the adapter. index must be 0 to 4.
     */
    public void setItemEnabled(int index, boolean enabled) {
        if (drawerList != null) {
            Activity activity = getActivity();
            if (activity != null) {
                updateItemEnabled(index, enabled);
            }
        }
    }

    private void updateItemEnabled(int index, boolean enabled) {
        HashMap item = (HashMap)items.get(index);
        item.put("enabled", Boolean.toString(enabled));
        adapter.notifyDataSetChanged();
    }

    /**
     * Checks and records the position without notifying the activity or closing the drawer.
     */
    public void selectItemSilently(int position) {
        navigateTo(position, true);
    }

    final void selectItem(int position) {
        navigateTo(position, false);
    }

    private void navigateTo(int position, boolean silent) {
        selectedPosition = position;

        // Store navigation except for settings selection
        storeSelection(position);

        if (drawerList != null) {
            drawerList.setItemChecked(position, true);
        }

        if (!silent) {
            if (listener != null) {
                listener.onItemSelected(position);
            }
            // The Handler is created on the calling thread, which needs a Looper; the close runs
            // 200 ms after the listener call.
            new Handler().postDelayed(new CloseDrawerRunnable(this), 200);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the callbacks is accepted with a warning, and
        // selections then reach no listener.
        try {
            listener = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            listener = null;
            Log.w("onAttach", "NavigationDrawerFragment:Activity must implement NavigationDrawerInteractionListener.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate.
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
        outState.putInt("last_selected_fragment_in_navigation_drawer_position", lastSelectedPosition);
        outState.putBooleanArray("shown_elements_status", shownStatus);
        outState.putLong("last_sync_data", lastSyncTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps all selections except for the settings one.
     *
     * @param position Selected menu item position
     */
    private void storeSelection(int position) {
        // Position 4, the settings entry, is never kept, so the next view creation returns to the
        // previous section.
        if (position != 4) {
            lastSelectedPosition = position;
        }
    }

    public void setIndicatorEnabled(Boolean enabled) {
        drawerToggle.setDrawerIndicatorEnabled(enabled);
    }

    public Boolean isIndicatorEnabled() {
        return drawerToggle.isDrawerIndicatorEnabled();
    }

    /**
     * Stores the flag for refreshItemVisibility and applies it at once. shownStatus exists only
     * after onCreateView, and a key outside 0 to 4 makes the array write throw.
     */
    public void setElementShown(int key, boolean shown) {
        shownStatus[key] = shown;
        setItemVisibility(key, shown);
    }

    private ActionBar getActionBarCompat() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    final void refreshItemVisibility() {
        for (int i = 0; i < shownStatus.length; i++) {
            setItemVisibility(i, shownStatus[i]);
        }
    }

    /**
     * getChildAt indexes the visible child views, so it matches menu positions only while the list
     * is not scrolled; a missing child is skipped. Hidden rows also get a 0 by 1 layout, and -1
     * means MATCH_PARENT for shown rows.
     */
    final void setItemVisibility(int itemKey, boolean shown) {
        View view = drawerList.getChildAt(itemKey);
        if (view != null) {
            if (!shown) {
                view.setVisibility(View.GONE);
                view.setLayoutParams(new AbsListView.LayoutParams(0, 1));
            } else {
                view.setVisibility(View.VISIBLE);
                view.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
            }
        }
    }

    /**
     * A null result counts as a failed sync: the error text is shown and lastSyncTime goes back to
     * -1. The stop flag is set even when the fragment is detached.
     */
    public void onSyncComplete(Date result) {
        // Only update the views while the fragment is attached
        if (isAdded()) {
            if (result != null) {
                syncText.setText(String.format(getResources().getString(StringIds.navigation_drawer_sync), new SimpleDateFormat("dd/MM HH:mm:ss").format(result)));
                lastSyncTime = result.getTime();
            } else {
                syncText.setText(getResources().getString(StringIds.navigation_drawer_sync_error));
                lastSyncTime = -1;
            }
        }
        stopSyncAnimation();
    }

    /**
     * syncIcon exists only after onCreateView.
     */
    public void startSyncAnimation() {
        if (syncIdle) {
            syncIdle = false;
            syncIcon.startAnimation(syncAnimation);
        }
    }

    /**
     * Only sets the flag; SyncAnimationListener ends the spinning icon at the end of its turn.
     */
    public void stopSyncAnimation() {
        syncIdle = true;
    }
}

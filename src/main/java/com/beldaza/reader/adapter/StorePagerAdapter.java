/*
 * Supplies the store's three tabs (highlighted, popular and genres) to a ViewPager. The
 * constructor builds the title list and the fragment list up front, both with the adapter's
 * premium flag. The pager then reads them by position through getItem, getCount and getPageTitle.
 */
package com.beldaza.reader.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beldaza.reader.R;
import com.beldaza.reader.fragments.StoreCategoriesFragment;
import com.beldaza.reader.fragments.StoreLayoutDisplayFragment;

import java.util.ArrayList;
import java.util.Arrays;

/** Adaptador de pestañas para el Store */
public class StorePagerAdapter extends FragmentPagerAdapter {
	/** listado de pestañas */
	private final ArrayList tabTitleIds;
	/**
	 * Fragments are created once in the constructor and returned by position; their order must
	 * match tabTitleIds.
	 */
	private final ArrayList tabFragments;
	/**
	 * Only used in the constructor, to resolve the tab titles.
	 */
	private Context context;
	/** indica si es modo premium o no */
	private boolean premium = false;

	/**
	 * Construye un nuevo StorePagerAdapter
	 *
	 * @param isPremium indica si el contenido para la librería gratis o premium
	 * @param fm        el fragment manager
	 */
	public StorePagerAdapter(Context context, FragmentManager fm, boolean isPremium) {
		super(fm);
		this.context = context;
		premium = isPremium;
		// The titles are resolved to strings here, so a later locale change is not picked up by
		// this instance.
		tabTitleIds = new ArrayList<String>(Arrays.asList(new String[]{
				this.context.getString(R.string.store_tab_highlighted),
				this.context.getString(R.string.store_tab_popular),
				this.context.getString(R.string.store_tab_genres)
		}));
		// All three tabs get the same premium flag as the adapter.
		tabFragments = new ArrayList<Fragment>(Arrays.asList(new Fragment[]{
				StoreLayoutDisplayFragment.newInstance("device.shop.highlight", premium),
				StoreLayoutDisplayFragment.newInstance("device.shop.popular", premium),
				StoreCategoriesFragment.newInstance(premium)
		}));
	}

	@Override
	public Fragment getItem(int position) {
		// Valid positions are 0 to 2; any other position makes the list throw
		// IndexOutOfBoundsException.
		return (Fragment) tabFragments.get(position);
	}

	@Override
	public int getCount() {
		// The count comes from the fragment list, so each fragment needs a title, or getPageTitle
		// throws for the extra position.
		return tabFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return (CharSequence) tabTitleIds.get(position);
	}

	/**
	 * Devuelve si ésta en secció de librería premium o no
	 *
	 * @return true si es la librería Premium
	 */
	public boolean isPremium() {
		// Set at construction; nothing here changes it afterwards.
		return premium;
	}

}

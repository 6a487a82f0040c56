/*
 * Extends the action-bar drawer toggle so that, on top of the icon and state handling done by the
 * superclass, the fragment's stored per-item visibility is reapplied while the drawer slides.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
	final NavigationDrawerFragment fragment;

	DrawerToggle(NavigationDrawerFragment fragment,
	             Activity activity, DrawerLayout drawerLayout,
	             Toolbar toolbar, int openDrawerContentDescRes,
	             int closeDrawerContentDescRes) {
		super (activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.fragment = fragment;
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		super.onDrawerSlide(drawerView, slideOffset);
		// An offset of 0 means the drawer is fully closed, so visibilities are reapplied only
		// while it is at least partly open.
		if (slideOffset != 0) {
			// while the drawer moves, reapply the stored visibility of every item
			for (int i = 0; i < fragment.shownStatus.length; ++i) {
				fragment.setItemVisibility(i, fragment.shownStatus[i]);
			}
		}
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		if (!fragment.isAdded()) {
		}
	}
}

/*
 * Reacts to a collapsible menu item's action view. Expansion is always allowed; collapsing puts
 * back the metadata and settings items that MetadataMenuClickListener hides, then clears the
 * reader view's search.
 */
package com.beldaza.reader.viewers.epubviewer.activities;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.beldaza.reader.viewers.epubviewer.IdResources;

class MenuExpandListener implements MenuItemCompat.OnActionExpandListener {

  final EpubActivity activity;

  final Menu menu;

  MenuExpandListener(EpubActivity activity, Menu menu) {
    this.activity = activity;
    this.menu = menu;
  }

  @Override
  public boolean onMenuItemActionExpand(MenuItem item) {
    return true;
  }

  @Override
  public boolean onMenuItemActionCollapse(MenuItem item) {
    // Returning false when no menu was given refuses the collapse, so the items and the search are
    // left as they are.
    boolean ret = false;
    if (this.menu != null) {
      ret = true;
        MenuItem metadataItem = this.menu.findItem(IdResources.activity_baseviewer_menu_book_metadata);
        metadataItem.setVisible(true);
        MenuItem settingsItem = this.menu.findItem(IdResources.activity_baseviewer_menu_book_settings);
        settingsItem.setVisible(true);

      this.activity.getReaderView().clearSearch();
    }
    return ret;
  }

}

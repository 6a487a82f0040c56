/*
 * Handles the search action view: expanding is always allowed, and collapsing brings back the
 * metadata and settings menu items and the toolbars.
 */
package com.beldaza.reader.viewers.baseviewer.activities;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

class SearchActionExpandListener implements MenuItemCompat.OnActionExpandListener {
    final BaseViewerActivity activity;
    final Menu menu;

    SearchActionExpandListener(BaseViewerActivity activity, Menu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        boolean ret = false;
        // Without a menu nothing is restored, and returning false keeps the action view from
        // collapsing.
        if (menu != null) {
            activity.metadataItem.setVisible(true);
            activity.settingsItem.setVisible(true);
            activity.showToolbars();
            ret = true;
        }
        return ret;
    }
}

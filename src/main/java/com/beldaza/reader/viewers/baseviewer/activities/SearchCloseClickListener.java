/*
 * Click listener for the search close button that hides the metadata and settings menu items; the
 * collapse listener shows them again.
 */
package com.beldaza.reader.viewers.baseviewer.activities;

import android.view.Menu;
import android.view.View;

class SearchCloseClickListener implements View.OnClickListener {
    final BaseViewerActivity activity;
    final Menu menu;

    SearchCloseClickListener(BaseViewerActivity activity, Menu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // With no menu, nothing is hidden.
        if (menu != null) {
            activity.metadataItem.setVisible(false);
            activity.settingsItem.setVisible(false);
        }
    }
}

/*
 * Click handler that hides the metadata and settings items of the given menu; MenuExpandListener
 * makes them visible again on collapse. With a null menu the click has no effect.
 */
package com.beldaza.reader.viewers.epubviewer.activities;

import android.view.Menu;
import android.view.View;

import com.beldaza.reader.viewers.epubviewer.IdResources;

class MetadataMenuClickListener implements View.OnClickListener {

  final EpubActivity activity;

  final Menu menu;

  MetadataMenuClickListener(EpubActivity activity, Menu menu) {
    this.activity = activity;
    this.menu = menu;
  }

  @Override
  public void onClick(View view) {
    if (this.menu != null) {
        this.menu.findItem(IdResources.activity_baseviewer_menu_book_metadata)
        .setVisible(false);
        this.menu.findItem(IdResources.activity_baseviewer_menu_book_settings)
        .setVisible(false);
    }
  }

}

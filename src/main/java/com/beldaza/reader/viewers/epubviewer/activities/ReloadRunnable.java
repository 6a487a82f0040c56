/*
 * Runnable that calls reload() on the EpubActivity it was built with.
 */
package com.beldaza.reader.viewers.epubviewer.activities;

class ReloadRunnable implements Runnable {

  final EpubActivity activity;

  ReloadRunnable(EpubActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    this.activity.reload();
  }

}

package com.beldaza.reader.viewers.baseviewer;

import com.beldaza.reader.core.model.Book;

/**
 * Called from onReceive, so implementations run on the thread that delivers broadcasts.
 */
public interface BookDownloadListener {

  /**
   * Interface to monitor the state of the download.
   *
   * @param book that has been downloaded
   */
  void onBookDownloaded(Book book);
}

/*
 * Runnable that applies a filed flag to a book through tryReadingChange and then runs a completion
 * callback.
 */
package com.beldaza.reader.core.model;

import android.content.Context;

class BookSetupRunnable implements Runnable
{
  final Book book;
  final boolean filed;
  final Context context;
  final Runnable onComplete;

  BookSetupRunnable(Book book, boolean filed, Context context, Runnable onComplete)
  {
    this.book = book;
    this.filed = filed;
    this.context = context;
    this.onComplete = onComplete;
  }

  @Override
  public void run()
  {
    book.tryReadingChange(filed, true, context);
    // The field is assigned only after tryReadingChange returns, and onComplete runs last.
    book.filed = filed;
    onComplete.run();
  }
}

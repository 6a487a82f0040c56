/*
 * Cancel handler for NoteDialog, run for cancels such as the back key. It mirrors
 * CancelClickListener, executing the book task and dismissing the dialog only while the note is
 * not deletable.
 */
package com.beldaza.reader.viewers.epubviewer.dialogs;

import android.content.DialogInterface;

import com.beldaza.reader.core.reading.BookTask;

class NoteCancelListener implements DialogInterface.OnCancelListener {

  final NoteDialog dialog;

  NoteCancelListener(NoteDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    if (!this.dialog.deletable) {
      BookTask task = this.dialog.getEpubActivity().getBookTask();
      if (task != null)
        task.execute();
      this.dialog.dismiss();
    }
  }

}

/*
 * Negative-button handler for NoteDialog. When the note is not deletable, it executes the
 * activity's current book task, if there is one, and dismisses the dialog; for a deletable note it
 * does nothing itself.
 */
package com.beldaza.reader.viewers.epubviewer.dialogs;

import android.content.DialogInterface;

import com.beldaza.reader.core.reading.BookTask;

class CancelClickListener implements DialogInterface.OnClickListener {

  final NoteDialog dialog;

  CancelClickListener(NoteDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (!this.dialog.deletable) {
      BookTask task = this.dialog.getEpubActivity().getBookTask();
      if (task != null)
        task.execute();
      this.dialog.dismiss();
    }
  }

}

/*
 * Positive-button handler that hands the edit text's current content, empty or not, to the book
 * task's onResult when a task exists, then dismisses the dialog whatever the value of deletable.
 */
package com.beldaza.reader.viewers.epubviewer.dialogs;

import android.content.DialogInterface;

import com.beldaza.reader.core.reading.BookTask;

class SaveClickListener implements DialogInterface.OnClickListener {

  final NoteDialog dialog;

  SaveClickListener(NoteDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String content = this.dialog.contentEdit.getText().toString();

    BookTask task = this.dialog.getEpubActivity().getBookTask();
    if (task != null)
      task.onResult(content);
    this.dialog.dismiss();
  }

}

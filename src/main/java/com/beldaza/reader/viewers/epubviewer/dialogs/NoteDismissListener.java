/*
 * Dismiss handler that tells the EpubActivity that note editing has ended, whichever way the
 * NoteDialog was closed.
 */
package com.beldaza.reader.viewers.epubviewer.dialogs;

import android.content.DialogInterface;

class NoteDismissListener implements DialogInterface.OnDismissListener {

  final NoteDialog dialog;

  NoteDismissListener(NoteDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    this.dialog.getEpubActivity().endNoteEdit();
  }

}

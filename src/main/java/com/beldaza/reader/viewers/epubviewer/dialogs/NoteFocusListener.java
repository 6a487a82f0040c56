/*
 * Focus handler for the note edit text that sets the dialog window to keep the soft keyboard
 * visible once the field gains focus; losing focus changes nothing.
 */
package com.beldaza.reader.viewers.epubviewer.dialogs;

import android.view.View;
import android.view.WindowManager;

class NoteFocusListener implements View.OnFocusChangeListener {

  final NoteDialog dialog;

  NoteFocusListener(NoteDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    if (hasFocus)
      this.dialog.getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }

}

/*
 * Neutral-button handler for NoteDialog that records a delete event with the analytics tracker,
 * then executes the activity's book task when one exists and dismisses the dialog.
 */
package com.beldaza.reader.viewers.epubviewer.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.reading.BookTask;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.viewers.epubviewer.StringIds;

class DeleteClickListener implements DialogInterface.OnClickListener {

  final NoteDialog dialog;

  DeleteClickListener(NoteDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    //Tracking
    int action = this.dialog.contentEdit.getText().toString().equals("") ?
            StringIds.analytics_event_reader_highlights_and_notes_delete_highlight :
            StringIds.analytics_event_reader_highlights_and_notes_delete_note;
    // The event action depends on the edit text: empty text ("") is tracked as a highlight delete,
    // and any other text, such as "x", as a note delete.
    AnalyticsTracker.trackEvent(this.dialog.activity,
            ShopConfig.getInstance((Context) this.dialog.activity),
            StringIds.analytics_event_reader,
            StringIds.analytics_event_reader_highlights_and_notes,
            action);

    BookTask task = this.dialog.getEpubActivity().getBookTask();
    if (task != null)
      task.execute();
    this.dialog.dismiss();
  }

}

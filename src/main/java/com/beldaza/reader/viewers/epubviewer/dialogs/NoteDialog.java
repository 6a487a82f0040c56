/*
 * Alert dialog for viewing and editing the note on a highlight of the current book task. onCreate
 * attaches the cancel, delete and save buttons and the cancel and dismiss listeners, each holding
 * this dialog, and inflates the note_dialog layout. loadNote must run after creation, because it
 * uses the views and buttons made there. loadNote fills the views from the EpubActivity's BookTask
 * and sets deletable, and the listeners read that value through package-private fields.
 */
package com.beldaza.reader.viewers.epubviewer.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.reading.BookTask;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.viewers.epubviewer.ColorResources;
import com.beldaza.reader.viewers.epubviewer.IdResources;
import com.beldaza.reader.viewers.epubviewer.LayoutIds;
import com.beldaza.reader.viewers.epubviewer.StringIds;
import com.beldaza.reader.viewers.epubviewer.activities.EpubActivity;

public class NoteDialog extends AlertDialog {

  // Owning activity, set only when the given context is an Activity.
  Activity activity = null;

  private TextView textInRange;

  /**
   * Read by the save and delete listeners; null until onCreate runs.
   */
  EditText contentEdit;

  /**
   * Set by loadNote from the task's isPreload(). When true, the delete button shows, and
   * cancelling leaves the book task unexecuted.
   */
  boolean deletable = false;

  public NoteDialog(Context context) {
    super(context);

    // A non-Activity context leaves activity null, so getEpubActivity returns null for this
    // dialog.
    Activity a = context instanceof Activity ? (Activity)context : null;
    if (a != null)
      activity = a;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setTitle(StringIds.note);
    setButton(DialogInterface.BUTTON_NEGATIVE,
        getContext().getString(StringIds.cancel),
          new CancelClickListener(this));
    setButton(DialogInterface.BUTTON_NEUTRAL,
        getContext().getString(StringIds.delete_action),
          new DeleteClickListener(this));
    setButton(DialogInterface.BUTTON_POSITIVE,
        getContext().getString(StringIds.save_action),
          new SaveClickListener(this));
    setOnCancelListener(new NoteCancelListener(this));
    setOnDismissListener(new NoteDismissListener(this));

    // The view is set before super.onCreate, which builds the alert layout, and the child views
    // are looked up after it, once they exist.
    setView(((LayoutInflater)getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.note_dialog, null));
    super.onCreate(savedInstanceState);

    this.textInRange = (TextView)findViewById(
        IdResources.note_dialog_text_in_range_text_view);
    this.contentEdit = (EditText)findViewById(
        IdResources.note_dialog_content_edit_text);
  }

  public void loadNote() {
    // Without a task or a highlight the views keep their content, but the edit-note screen is
    // still tracked below.
    BookTask task = getEpubActivity().getBookTask();
    if ((task != null) && (task.getHighlight() != null)) {
      String text = task.getHighlight().getHighlightText();
      this.textInRange.setText(text);

      String label = task.getLabel();
      if (label == null) {
        label = task.getNoteText();
      }

      this.deletable = task.isPreload();
      if (task.isPreload())
        getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);
      else
        getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);

      // The note color is used unless the note is deletable and has no text. Not preloaded gives
      // the note color; preloaded with label "a" gives the note color; preloaded with label null
      // or "" gives the highlight color.
      if (!this.deletable || ((label != null) && (label.length() > 0)))
        this.textInRange.setBackgroundColor(getContext().getResources().getColor(
            ColorResources.epub_note_color));
      else
        this.textInRange.setBackgroundColor(getContext().getResources().getColor(
          ColorResources.epub_highlight_color));

      // Without a label of its own the task shows the highlight's saved note.
      this.contentEdit.setText(label);
      this.contentEdit.setOnFocusChangeListener(new NoteFocusListener(this));
    }

    // Tracking
    AnalyticsTracker.trackScreen(getEpubActivity(),
        ShopConfig.getInstance((Context) getEpubActivity()),
        StringIds.analytics_screen_reader_epub_edit_note);
  }

  @Override
  protected void onStop () {
    super.onStop();

    // Runs only when an EpubActivity owns the dialog; the screen reported depends on whether the
    // book is fixed layout.
    if(getEpubActivity() != null) {
      int s = getEpubActivity().getBook().isFixedLayout()?
              StringIds.analytics_screen_reader_fixedlayout_main:
              StringIds.analytics_screen_reader_epub_main;

      AnalyticsTracker.trackScreen(getEpubActivity(),
              ShopConfig.getInstance((Context) getEpubActivity()),
              s);
    }
  }

  final EpubActivity getEpubActivity()
  {
    // Yields null when there is no owner or the owner is not an EpubActivity.
    return (this.activity instanceof EpubActivity) ?
        (EpubActivity)this.activity : null;
  }

}

/*
 * An ActionMode.Callback for text selection in reflowable chapters. create refuses a null state, a
 * chapter that cannot be read and a fixed-layout book. onCreateActionMode registers this menu with
 * the read view and inflates the selection menu; onDestroyActionMode removes the registration. The
 * highlight and create-note items each run one script call, and any other item goes to the wrapped
 * callback, if there is one. getTargetLeft gives the horizontal scroll the view had when the menu
 * was built.
 */
package com.beldaza.reader.core.view.epubr.read.reflowable;

import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.beldaza.reader.core.Id;
import com.beldaza.reader.core.MenuIds;
import com.beldaza.reader.core.view.epubr.read.ChapterReadState;
import com.beldaza.reader.core.view.epubr.read.EpubWebViewToRead;

/**
 * The text-selection menu of a reflowable chapter: "highlight" and "create note" ask the reader
 * script to turn the selection into a note, which the script reports back through the bridge.
 * While the menu shows, the page keeps its horizontal place.
 */
public class SelectActionModeCallbackWrapper implements ActionMode.Callback {

    protected final ChapterReadState state;
    protected final ActionMode.Callback wrapped;
    private final int targetLeft;

    protected SelectActionModeCallbackWrapper(ChapterReadState state, ActionMode.Callback wrapped) {
        this.state = state;
        this.wrapped = wrapped;
        // Captured once, at construction, before the menu shows.
        this.targetLeft = state.getReadView().getScrollX();
    }

    /** A selection menu for the chapter, or null where the chapter allows no selection. */
    public static SelectActionModeCallbackWrapper create(ChapterReadState state, ActionMode.Callback callback) {
        if (state == null || !state.canRead() || state.getActivity().getBook().isFixedLayout()) {
            return null;
        }
        return new SelectActionModeCallbackWrapper(state, callback);
    }

    public int getTargetLeft() {
        return targetLeft;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Registered so the read view can reach this menu, for example its target left, until
        // onDestroyActionMode clears it.
        state.getReadView().setSelectActionModeCallbackWrapper(this);
        mode.getMenuInflater().inflate(MenuIds.epubr_menu_text_selection, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the action mode the menu was not changed, so it is not redrawn.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        if (id == Id.epubr_menu_text_selection_highlight || id == Id.epubr_menu_text_selection_create_note) {
            // True for create note and false for highlight, so the script call reads
            // "bqReader.main.addNoteFromSelection(true);" or the same with false.
            boolean note = id == Id.epubr_menu_text_selection_create_note;
            EpubWebViewToRead webView = state.getReadView();
            String js = "bqReader.main.addNoteFromSelection(" + note + ");";
            // evaluateJavascript exists from API 19; older systems run the script as a javascript:
            // URL.
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(js, null);
            } else {
                webView.loadUrl("javascript:" + js);
            }
            // Finishing the mode closes the menu and leads to onDestroyActionMode.
            mode.finish();
            return true;
        }
        // With no wrapped callback, other items stay unhandled.
        return wrapped != null && wrapped.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Unregistered before the wrapped callback is told, so the read view no longer sees this
        // menu once the mode ends.
        state.getReadView().setSelectActionModeCallbackWrapper(null);
        if (wrapped != null) {
            wrapped.onDestroyActionMode(mode);
        }
    }
}

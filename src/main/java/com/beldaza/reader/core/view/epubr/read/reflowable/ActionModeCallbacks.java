/*
 * A Callback2 adapter that forwards every menu call to a SelectActionModeCallbackWrapper built
 * with no wrapped callback, and adds the content rectangle that a floating action mode needs. The
 * constructor is private, so create is the only way in, and it returns null whenever the wrapper
 * cannot be made. Callback2 exists from API 23, which the TargetApi annotation marks.
 */
package com.beldaza.reader.core.view.epubr.read.reflowable;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.ActionMode;
import android.view.View;

import com.beldaza.reader.core.view.epubr.read.ChapterReadState;

/**
 * The selection menu as a floating action mode (Android 6 and later): the same menu as
 * SelectActionModeCallbackWrapper, placed over the whole page.
 */
@TargetApi(Build.VERSION_CODES.M)
public class ActionModeCallbacks extends ActionMode.Callback2 {

    private final SelectActionModeCallbackWrapper menu;

    private ActionModeCallbacks(SelectActionModeCallbackWrapper menu) {
        this.menu = menu;
    }

    /** Null where the chapter allows no selection. */
    public static ActionMode.Callback2 create(ChapterReadState state) {
        SelectActionModeCallbackWrapper menu = SelectActionModeCallbackWrapper.create(state, null);
        return menu == null ? null : new ActionModeCallbacks(menu);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, android.view.Menu m) {
        return menu.onCreateActionMode(mode, m);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, android.view.Menu m) {
        return menu.onPrepareActionMode(mode, m);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, android.view.MenuItem item) {
        return menu.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        menu.onDestroyActionMode(mode);
    }

    @Override
    public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        // The rectangle covers the top third of the view: on a view 1920 px high, that is 0 to
        // 640. The floating toolbar is placed relative to it.
        outRect.set(0, 0, view.getWidth(), view.getHeight() / 3);
    }
}

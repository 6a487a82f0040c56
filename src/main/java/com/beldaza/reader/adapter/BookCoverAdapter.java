package com.beldaza.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.tasks.CoverBitmapTask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Base list adapter for book items. Subclasses supply bindView and getView, and they start cover
 * loading through loadCover. Each cover task is recorded in pendingTasks. applyCover shows a
 * finished cover only if the holder is still bound to the same position, and it then marks that
 * position in coverLoaded.
 */
public abstract class BookCoverAdapter extends BaseAdapter {
    /**
     * List of books that are used by the library
     */
    protected List items;
    /**
     * Structure to control loaded books
     */
    protected HashMap coverLoaded = new HashMap();
    /**
     * Keyed by the holder's bound position. A later load for the same position replaces the
     * earlier entry.
     */
    protected HashMap pendingTasks = new HashMap();

    /**
     * Nothing in this class assigns this field. It is handed to every CoverBitmapTask, so a
     * subclass must set it before calling loadCover.
     */
    protected Context context;
    protected Drawable placeholder = new ColorDrawable(Color.TRANSPARENT);

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter shows zero rows before setItems is called.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for null. Calling it before setItems throws a
        // NullPointerException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move whenever the list is reordered or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public abstract void bindView(final int position, final BookViewHolder viewHolder, final Book book);

    /**
     * This stores the caller's list itself, not a copy, and triggers no refresh. The caller must
     * call notifyDataSetChanged to redraw.
     */
    public void setItems(LinkedList entries) {
        this.items = entries;
    }

    /**
     * Starts the loading of book's cover
     *
     * @param book       book to load it's cover
     * @param viewHolder View to load the cover
     */
    protected void loadCover(Book book, BookViewHolder viewHolder, int position) {
        // The callback receives this adapter, the holder and the requested position. The position
        // later lets a result be matched against whatever the holder shows by then.
        CoverBitmapTask coverTask = new CoverBitmapTask(context, book, true, true, new BookCoverLoadCallback(this, viewHolder, position));
        // The key is viewHolder.position, not the position argument, so the two must already match
        // when this is called.
        pendingTasks.put(viewHolder.position, coverTask);
        coverTask.runTask(new Void[0]);
    }

    /**
     * The context parameter is used here, not the field. Hiding the placeholder layout happens
     * even when the cover is null or recycled.
     */
    protected void applyCover(Context context, BookViewHolder viewHolder, Bitmap cover, int position) {
        if(viewHolder.placeholderLayout != null) {
            viewHolder.placeholderLayout.setVisibility(View.GONE);
        }

        if (cover != null && !cover.isRecycled()) {
            // This check drops stale results. For example, a holder bound to row 3 is reused for
            // row 7, and then row 3's cover arrives. Since 3 != 7, the image is left alone and row
            // 3 is not marked as loaded.
            if (position == viewHolder.position) {
                Drawable placeholder = new BitmapDrawable(context.getResources(), cover);
                viewHolder.coverImage.setImageDrawable(placeholder);
                coverLoaded.put(position, Boolean.TRUE);
            }
        }
    }
}

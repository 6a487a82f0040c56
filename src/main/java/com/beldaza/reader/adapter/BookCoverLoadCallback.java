/*
 * Carries the adapter, row holder and position of one cover request. The asynchronous loader's
 * result can then be applied to the right row and its pendingTasks entry cleared.
 */
package com.beldaza.reader.adapter;

import android.graphics.Bitmap;

import com.beldaza.reader.core.tasks.BitmapCallback;

/**
 * Hands a finished cover load back to the adapter and frees its pending slot on success or
 * failure.
 */
class BookCoverLoadCallback implements BitmapCallback {
    final BookCoverAdapter adapter;
    /**
     * The holder may be reused for another position before the load ends.
     */
    final BookViewHolder holder;
    final int position;

    BookCoverLoadCallback(BookCoverAdapter adapter, BookViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        adapter.applyCover(adapter.context, holder, bitmap, position);
        // Removes by the position used as the key at start, since the holder's current position
        // may differ if the view was recycled meanwhile.
        adapter.pendingTasks.remove(position);
    }

    /**
     * On failure nothing is drawn, so the row keeps the image it had. With the slot freed, a later
     * bind of that book may start a new load.
     */
    @Override
    public void onBitmapFailed() {
        adapter.pendingTasks.remove(position);
    }
}

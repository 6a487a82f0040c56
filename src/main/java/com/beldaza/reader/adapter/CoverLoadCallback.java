package com.beldaza.reader.adapter;

import android.graphics.Bitmap;

import com.beldaza.reader.core.tasks.BitmapCallback;

/**
 * Callback para la carga asincrónica del cover
 */
class CoverLoadCallback implements BitmapCallback {
    /** el adapter que lanzó la carga */
    final BookAdapter adapter;
    /** el holder del item */
    final BookItemHolder holder;
    /** indica la posición */
    final int position;

    /**
     * Construye un nuevo CoverLoadCallback
     *
     * @param adapter  referencia al adapter
     * @param holder   el holder del item
     * @param position posición dentro de la lista
     */
    CoverLoadCallback(BookAdapter adapter, BookItemHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // applyCover compares position with holder.position and drops the bitmap if the row has
        // been reused.
        adapter.applyCover(adapter.context, holder, bitmap, position);
        // The pending entry is removed under the position the load was started for, even if the
        // row was reused.
        adapter.pendingTasks.remove(Integer.valueOf(position));
    }

    @Override
    public void onBitmapFailed() {
        adapter.pendingTasks.remove(Integer.valueOf(position));
    }
}

/*
 * Keeps shared state for the store screens in one lazily made singleton. It holds an LruCache of
 * cover bitmaps sized in kilobytes, a map of category layouts keyed by premium flag and request,
 * and a static recommended category. put records that covers arrived, and shouldRefresh turns that
 * record into at most one refresh per interval. Instance methods lock on the singleton, and clear
 * resets all three.
 */
package com.beldaza.reader.core.util;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.LruCache;

import com.beldaza.reader.core.model.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of book covers by ISBN, of the store layouts already fetched and of the
 * category shown as home recommendations.
 */
public final class BitmapCache {

    /** Shortest time between two reloads of a list asked for by shouldRefresh. */
    public static final long REFRESH_INTERVAL_MS = 1000;

    private static BitmapCache instance;
    private static Category category;

    private final LruCache<String, Bitmap> covers;
    private final Map<String, ArrayList<Category>> layouts = new HashMap<>();
    private boolean coversAdded;
    /**
     * Starting one interval back lets the first shouldRefresh after a put pass even at uptime 0,
     * because 0 - (-1000) = 1000.
     */
    private long lastRefresh = -REFRESH_INTERVAL_MS;

    private BitmapCache() {
        // An eighth of the heap, counted in kilobytes.
        int size = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        // The budget is in kilobytes: a 256 MB heap gives 268435456 / 1024 / 8 = 32768.
        covers = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Must use the same unit as the budget; a bitmap under 1024 bytes counts as 0.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public synchronized Bitmap get(String isbn) {
        // LruCache refuses null keys, so a null ISBN is simply a miss.
        return isbn == null ? null : covers.get(isbn);
    }

    public Bitmap getBitmap(String isbn) {
        return get(isbn);
    }

    public synchronized void put(String isbn, Bitmap bitmap) {
        // Null keys and values are dropped because LruCache rejects them.
        if (isbn != null && bitmap != null) {
            covers.put(isbn, bitmap);
            coversAdded = true;
        }
    }

    /**
     * True when covers were added since the last refresh it allowed and at least
     * REFRESH_INTERVAL_MS has passed since then; answering true starts a new interval.
     */
    public synchronized boolean shouldRefresh() {
        long now = SystemClock.uptimeMillis();
        if (coversAdded && now - lastRefresh >= REFRESH_INTERVAL_MS) {
            coversAdded = false;
            lastRefresh = now;
            return true;
        }
        return false;
    }

    public synchronized ArrayList<Category> getLayouts(boolean premium, String request) {
        // The key joins the flag and the request, as in "true:/home", so the premium and regular
        // layouts of one request stay apart.
        return layouts.get(premium + ":" + request);
    }

    public synchronized void putLayouts(boolean premium, String request, ArrayList<Category> items) {
        layouts.put(premium + ":" + request, items);
    }

    /** Drops covers, layouts and the recommended category, so prices and owned books load anew. */
    public synchronized void clear() {
        covers.evictAll();
        layouts.clear();
        category = null;
        // lastRefresh is kept, so the next refresh still waits for a new cover and for the
        // interval.
        coversAdded = false;
    }

    public static synchronized Category getCategory() {
        return category;
    }

    public static synchronized void setCategory(Category value) {
        category = value;
    }
}

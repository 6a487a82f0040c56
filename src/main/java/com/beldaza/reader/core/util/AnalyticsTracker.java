/*
 * Wraps the Google Analytics Tracker with plain hit maps. Each public method starts from hit,
 * which puts the hit type under &t. It then adds the Measurement Protocol fields for that kind of
 * hit and sends the map, after text has turned any resource ids into strings. Screen, event and
 * timing hits use the tracker ShopConfig gives for TrackerType.APP_TRACKER, while trackTransaction
 * sends through the tracker passed in.
 */
package com.beldaza.reader.core.util;

import android.content.Context;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.TrackerType;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends screens, events, timings and purchases to the app tracker of ShopConfig. A category,
 * action, label or screen given as an Integer is a string resource id.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void trackScreen(Context context, ShopConfig config, Object screen) {
        Tracker tracker = config.getTracker(context, TrackerType.APP_TRACKER);
        // Set on the tracker, not on the hit, so the screen name stays on every later hit through
        // that tracker until another screen replaces it.
        tracker.set("&cd", text(context, screen));
        tracker.send(hit("screenview"));
    }

    public static void trackEvent(Context context, ShopConfig config, Object category, Object action, Object label) {
        Map<String, String> hit = hit("event");
        hit.put("&ec", text(context, category));
        hit.put("&ea", text(context, action));
        // The label is optional; category and action always go in, and a null one is sent as
        // "null".
        if (label != null) {
            hit.put("&el", text(context, label));
        }
        config.getTracker(context, TrackerType.APP_TRACKER).send(hit);
    }

    public static void trackTiming(Context context, ShopConfig config, String category, long startMillis, long endMillis) {
        Map<String, String> hit = hit("timing");
        hit.put("&utc", category);
        // The duration is the difference: start 1000 and end 1450 send "450" milliseconds.
        hit.put("&utt", String.valueOf(endMillis - startMillis));
        config.getTracker(context, TrackerType.APP_TRACKER).send(hit);
    }

    public static void trackTransaction(Context context, Tracker tracker, ShopConfig config, double revenue,
                                        double tax, double shipping, String currency, String name, String sku,
                                        String category, double price, long quantity) {
        // Sends a transaction hit, then an item hit, tied together by the same &ti transaction id,
        // which here is the sku; the sku also fills the item code.
        Map<String, String> transaction = hit("transaction");
        transaction.put("&ti", sku);
        transaction.put("&tr", String.valueOf(revenue));
        transaction.put("&tt", String.valueOf(tax));
        transaction.put("&ts", String.valueOf(shipping));
        transaction.put("&cu", currency);
        tracker.send(transaction);
        Map<String, String> item = hit("item");
        item.put("&ti", sku);
        item.put("&in", name);
        item.put("&ic", sku);
        item.put("&iv", category);
        item.put("&ip", String.valueOf(price));
        item.put("&iq", String.valueOf(quantity));
        item.put("&cu", currency);
        tracker.send(item);
    }

    private static Map<String, String> hit(String type) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", type);
        return hit;
    }

    /**
     * A non-zero Integer is looked up as a string resource; anything else goes through
     * String.valueOf, so a String passes as it is and null becomes "null".
     */
    private static String text(Context context, Object value) {
        // 0 names no resource: it is sent as it is.
        return value instanceof Integer && (Integer) value != 0 ? context.getString((Integer) value) : String.valueOf(value);
    }
}

/*
 * A second holder of drawable identifiers in the same style as DrawableIds, with no name in common
 * with it; each field mirrors its R.drawable entry.
 */
package com.beldaza.reader;

/**
 * Drawable resource identifiers.
 */
public final class Drawables {

    public static final int ic_cloud_push_notifications = R.drawable.ic_cloud_push_notifications;
    public static final int ic_colapse = R.drawable.ic_colapse;
    public static final int ic_expand = R.drawable.ic_expand;
    public static final int ic_mas = R.drawable.ic_mas;
    public static final int ic_menos = R.drawable.ic_menos;

}

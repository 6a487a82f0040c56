/*
 * Exposes one drawable resource id as a constant for viewer code.
 */
package com.beldaza.reader.viewers.baseviewer;

import com.beldaza.reader.R;

/**
 * Drawable resource identifiers.
 */
public final class DrawableResources {

    public static final int ic_action_txt = R.drawable.ic_action_txt;

}

/*
 * Exposes four drawable resource ids as constants of this package for viewer code.
 */
package com.beldaza.reader.viewers.baseviewer;

import com.beldaza.reader.R;

/**
 * Drawable resource identifiers.
 */
public final class BaseViewerDrawables {

    public static final int ic_launcher = R.drawable.ic_launcher;
    public static final int ic_marcador_nm = R.drawable.ic_marcador_nm;
    public static final int ic_notas_nm = R.drawable.ic_notas_nm;
    public static final int ic_subrayado_nm = R.drawable.ic_subrayado_nm;

}

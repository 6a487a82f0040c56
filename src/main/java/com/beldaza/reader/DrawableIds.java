/*
 * Re-exposes drawable identifiers from R.drawable under identical names, so callers import one
 * class for them. It has only static fields and no methods, and being final it cannot be
 * subclassed. Adding a drawable here means adding a field that reads the matching R.drawable
 * entry.
 */
package com.beldaza.reader;

/**
 * Drawable resource identifiers.
 */
public final class DrawableIds {

    public static final int apptheme_ic_navigation_drawer = R.drawable.apptheme_ic_navigation_drawer;
    public static final int contenedor_biblioteca = R.drawable.contenedor_biblioteca;
    public static final int contenedor_libros_vertical = R.drawable.contenedor_libros_vertical;
    public static final int drawer_shadow = R.drawable.drawer_shadow;
    public static final int ic_descargar_grid = R.drawable.ic_descargar_grid;
    public static final int ic_icon_preventa = R.drawable.ic_icon_preventa;
    public static final int ic_nd_biblioteca_selector = R.drawable.ic_nd_biblioteca_selector;
    public static final int ic_nd_catalog_selector = R.drawable.ic_nd_catalog_selector;
    public static final int ic_nd_configuracion_selector = R.drawable.ic_nd_configuracion_selector;
    public static final int ic_nd_home_selector = R.drawable.ic_nd_home_selector;
    public static final int ic_nd_premium_selector = R.drawable.ic_nd_premium_selector;
    public static final int ic_nd_tienda_selector = R.drawable.ic_nd_tienda_selector;

}

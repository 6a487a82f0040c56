/*
 * Holds one literal menu identifier, which the compiler inlines into every reader.
 */
package com.beldaza.reader.core;

/**
 * Menu resource identifiers.
 */
public final class MenuIds {
    
    public static final int epubr_menu_text_selection = 0x7f0f0001;
}

/*
 * Exposes one style identifier as a constant for callers to reference.
 */
package com.beldaza.reader;

/**
 * Style resource identifiers.
 */
public final class StyleIds {

    public static final int TransparentDialogTheme = R.style.TransparentDialogTheme;

}

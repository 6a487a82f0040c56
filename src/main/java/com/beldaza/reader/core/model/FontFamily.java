/*
 * Font choices, each with a key and the CSS font-family name used for styling. getDefault picks
 * SANS.
 */
package com.beldaza.reader.core.model;

public enum FontFamily {
    ORIGINAL("original", "original"), SANS("sans", "sans-serif"), SERIF("serif", "serif"), MONOSPACE("monospace", "monospace");

    private String key;
    private String cssName;

    FontFamily(String key, String cssName) {
        this.key = key;
        this.cssName = cssName;
    }

    public String getCssName() {
        return cssName;
    }

    public static FontFamily getDefault() {
        return SANS;
    }
}

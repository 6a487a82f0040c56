/*
 * Its single constant SHOP has ordinal 0.
 */
package com.beldaza.reader.activities;

/**
 * The screens that the main activity starts another activity for; an ordinal serves as the
 * request code.
 */
public enum AppDestination {
    SHOP
}

/*
 * Declares an empty final class: it has no fields, methods or state, and no class can extend it.
 */
package com.beldaza.reader.viewers.baseviewer;

public final class PlaceholderResources {
}

/*
 * Declares an empty final class with no fields or methods, only the implicit constructor.
 */
package com.beldaza.reader.viewers.epubviewer;

public final class EmptyResourceType {
}

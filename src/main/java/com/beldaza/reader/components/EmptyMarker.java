/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.beldaza.reader.components;

class EmptyMarker {
}

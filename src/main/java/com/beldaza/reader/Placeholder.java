/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.beldaza.reader;

public final class Placeholder {
}

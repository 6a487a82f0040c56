/*
 * Declares a public final class with no declared members.
 */
package com.beldaza.reader.core;

public final class EmptyHolder {
}

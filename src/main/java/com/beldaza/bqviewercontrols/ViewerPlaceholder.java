/*
 * Declares an empty final class with no members or behaviour.
 */
package com.beldaza.bqviewercontrols;

public final class ViewerPlaceholder {
}

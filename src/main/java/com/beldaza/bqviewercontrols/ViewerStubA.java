/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.beldaza.bqviewercontrols;

class ViewerStubA {
}

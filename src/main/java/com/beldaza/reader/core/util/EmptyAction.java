/*
 * A Runnable for places that need an action but have nothing to do.
 */
package com.beldaza.reader.core.util;

/**
 * An action that does nothing.
 */
class EmptyAction implements Runnable {
    @Override
    public void run() {
    }
}

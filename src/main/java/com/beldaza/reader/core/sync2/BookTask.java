package com.beldaza.reader.core.sync2;

/**
 * A runnable task that works on a book
 */
public interface BookTask extends Runnable {
}

/*
 * Signals missing connectivity; getErrorMessages maps it to its own message.
 */
package com.beldaza.reader.core.util;

public class NoNetworkException extends ReaderException {
    public NoNetworkException(String message) {
        super(message);
    }
}

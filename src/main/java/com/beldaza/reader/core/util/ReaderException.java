/*
 * An unchecked wrapper, so callers need not declare or catch the parsing, storage and network
 * errors it carries.
 */
package com.beldaza.reader.core.util;

/**
 * Unchecked error of the reader core: parsing, storage and network failures are wrapped in it.
 */
public class ReaderException extends RuntimeException {

    public ReaderException(String message) {
        super(message);
    }

    public ReaderException(Throwable cause) {
        super(cause);
    }

    public ReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
